/*
 * Holds the vehicles screen's list, deleting progress bar and pair button, and keeps them in step
 * with two variables, the fragment and the view model. Setting either variable, or a change
 * reported for an observed field, sets a dirty bit and requests a rebind. executeBindings then
 * clears the bits, sets the button's and the list's visibility from the view model, and sets the
 * button's click from the fragment. The progress bar is only exposed and is not written here.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.more.vehicles.VehiclesFragment;
import com.torvatec.connride.ui.more.vehicles.VehiclesViewModel;

/**
 * Binding of the vehicles_fragment layout (the list of bikes), written by hand as the generated ones:
 * its views found by id, and the variables the screen sets. Without a bike the pair button (to the fragment's
 * pairing guide) shows in place of the list.
 */
public class VehiclesFragmentBinding extends ViewDataBinding {
  /**
   * Maps each view id to its slot in the array that mapBindings returns; slot 0 belongs to the
   * root, so the ids take 1 to 3.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.list, 1);
    sViewsWithIds.put(R.id.deleting_progress, 2);
    sViewsWithIds.put(R.id.pair_button, 3);
  }

  @NonNull
  public final RecyclerView list;
  @NonNull
  public final ProgressBar deletingProgress;
  @NonNull
  public final Button pairButton;
  @Nullable
  protected VehiclesFragment mFragment;
  @Nullable
  protected VehiclesViewModel mViewModel;

  /**
   * Starts with all bits set, so the binding counts as pending from the start; the constructor's
   * invalidateAll then narrows it to 1.
   */
  private long mDirtyFlags = -1L;

  public VehiclesFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Asks for 4 slots, the root plus the three ids above; the private constructor casts slots 1
    // to 3 to the public views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private VehiclesFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 2 gives one slot to each value that executeBindings passes through
    // observed with indexes 0 and 1.
    super(bindingComponent, root, 2);
    this.list = (RecyclerView) bindings[1];
    this.deletingProgress = (ProgressBar) bindings[2];
    this.pairButton = (Button) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static VehiclesFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.vehicles_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VehiclesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setFragment(@Nullable VehiclesFragment fragment) {
    this.mFragment = fragment;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public VehiclesFragment getFragment() {
    return mFragment;
  }

  public void setViewModel(@Nullable VehiclesViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public VehiclesViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Routes the generic setter to the typed setters. An unknown id returns false, so the caller
    // learns that this layout has no such variable, and a value of the wrong type fails the cast.
    if (BR.fragment == variableId) {
      setFragment((VehiclesFragment) variable);
      return true;
    }
    if (BR.viewModel == variableId) {
      setViewModel((VehiclesViewModel) variable);
      return true;
    }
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
    synchronized (this) {
      // A change in either slot sets the same bit 2, because executeBindings recomputes every view
      // regardless of which bit is set.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    final VehiclesFragment fragment = mFragment;
    final VehiclesViewModel viewModel = mViewModel;
    // safeUnbox turns a null Boolean into false, so a missing value hides the view; with no view
    // model, null is what gets passed along.
    boolean showPairButton = safeUnbox(observed(0, viewModel != null ? viewModel.getShowPairButton() : null));
    boolean showVehiclesList = safeUnbox(observed(1, viewModel != null ? viewModel.getShowVehiclesList() : null));
    pairButton.setVisibility(showPairButton ? View.VISIBLE : View.GONE);
    list.setVisibility(showVehiclesList ? View.VISIBLE : View.GONE);
    // With no fragment the click listener is removed. Otherwise the lambda keeps the fragment read
    // in this pass, so a later setFragment takes effect only at the next rebind.
    pairButton.setOnClickListener(fragment == null ? null : v -> fragment.openPairingGuide());
  }
}
