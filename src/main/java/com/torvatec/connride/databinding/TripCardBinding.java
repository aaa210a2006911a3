package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.status.cards.trip.TripCardViewModel2;

/**
 * Binding of the trip_status_card layout (the status tab's trip card), written by hand as the
 * generated ones: its views found by id, and the variables the screen sets.
 */
public class TripCardBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card, 1);
    sViewsWithIds.put(R.id.view_card_layout2, 2);
  }

  @NonNull
  public final LinearLayout card;
  @NonNull
  public final View viewCardLayout2;
  @Nullable
  protected TripCardViewModel2 mLifecycleVM;

  private long mDirtyFlags = -1L;

  public TripCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private TripCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.card = (LinearLayout) bindings[1];
    this.viewCardLayout2 = (View) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static TripCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.trip_status_card, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TripCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setLifecycleVM(@Nullable TripCardViewModel2 lifecycleVM) {
    this.mLifecycleVM = lifecycleVM;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public TripCardViewModel2 getLifecycleVM() {
    return mLifecycleVM;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    final TripCardViewModel2 lifecycleVM = mLifecycleVM;
    getRoot().setOnClickListener(lifecycleVM == null ? null : v -> lifecycleVM.onPrimaryAction());
  }
}
