/*
 * Concrete binding that shows one calendar day's recorded trips: the confirm toolbar, the recycler
 * view and the loading widget go to the parent class, and a private centered toolbar is kept here.
 * setViewModel sets bit 1 and requests a rebind, and onFieldChange sets bit 4 for any change.
 * executeBindings passes the view model's title through observed with field id 0 and puts the
 * result on the toolbar.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.activity.calendar.RecordedTripsListViewModel;
import com.torvatec.connride.ui.widget.loading.LoadingWidget;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;
import com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar;

/**
 * The concrete recorded_trips_list_fragment binding that the app's mapper makes for recorded_trips_list_fragment.xml: the recorded trips of one calendar day: the confirm toolbar, the list and the loading widget.
 * The toolbar shows the view model's title (the day).
 */
public class RecordedTripsListFragmentBinding extends FragmentRecordedTripsListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps the four views to slots 1 to 4; slot 0 is the root.
   */
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.confirmToolbar, 1);
    sViewsWithIds.put(R.id.recyclerView, 2);
    sViewsWithIds.put(R.id.loadingView, 3);
    sViewsWithIds.put(R.id.toolbar, 4);
  }

  @NonNull
  private final CenteredToolbar toolbar;

  public RecordedTripsListFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root plus the four ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private RecordedTripsListFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, id 0, the title passed to observed; onFieldChange handles changes to it.
    super(bindingComponent, root, 1,
        (ConfirmToolbar) bindings[1],
        (RecyclerView) bindings[2],
        (LoadingWidget) bindings[3]);
    this.toolbar = (CenteredToolbar) bindings[4];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Any nonzero value means a pass is pending; executeBindings rebinds everything without
      // testing which bit is set.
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
    // Always false: the view model is set only through setViewModel.
    return false;
  }

  @Override
  public void setViewModel(@Nullable RecordedTripsListViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Any local field change sets bit 4, and returning true makes the library request a rebind.
      mDirtyFlags |= 0x4L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    RecordedTripsListViewModel viewModel = mViewModel;
    // With no view model, null goes through observed and the toolbar's title is set to null.
    toolbar.setTitle(observed(0, viewModel != null ? viewModel.getTitle() : null));
  }

  /**
   * This initializer runs before the constructor body, so invalidateAll there still leaves the
   * value at 2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
