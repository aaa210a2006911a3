/*
 * Binds the status card. The constructor maps the root, wires the connect button to the current
 * view model, tags the root and marks everything dirty. setViewModel stores the model, sets dirty
 * bit 0x1 and requests a rebind. executeBindings clears the flags without setting any view, so the
 * model has an effect only through the click listener.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.feature.mona.R;
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewModel;

/**
 * The concrete mona_status_card binding that the mona mapper makes for mona_status_card.xml: setting the view model requests a rebind; the connect button calls its openTutorial.
 */
public class StatusCardBindingImpl extends StatusCardBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final LinearLayout mboundView0;

  public StatusCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One slot: the root, at index 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private StatusCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The connect button opens the launcher screen through the card's view model, as bound at the time of the click.
    root.findViewById(R.id.monaConnectButton).setOnClickListener(v -> {
      if (mViewModel != null) mViewModel.openTutorial(v.getContext());
    });
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 is the full-invalidation bit, separate from the view-model bit 0x1. Assigning it drops
      // any earlier bits.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      // Any other object type under this id throws ClassCastException. null passes through and
      // clears the model.
      setViewModel((StartMonaCardViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable StartMonaCardViewModel viewModel) {
    // Stored before the flags are set, so a click right after this call already uses the new
    // model.
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so there is nothing to react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
