/*
 * Ties the status tab's layout to a StatusViewModel. The constructor takes the recycler view and
 * toolbar from the mapped slots and wraps the two included sections in their own bindings.
 * setViewModel, or setVariable with BR.viewModel, stores the model and asks for a rebind.
 * executeBindings then reads the model's view data and last-updated LiveData and registers both,
 * so their changes come back through onFieldChange. It writes the toolbar title and the bike
 * section's fuel, range and last-updated texts. mDirtyFlags is guarded by the binding's own lock.
 */
package com.torvatec.connride.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.status.StatusViewData;
import com.torvatec.connride.ui.status.StatusViewModel;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;
import com.torvatec.connride.ui.widget.TouchThroughRecycleView;

/**
 * Binding of the status_fragment layout (the status tab), written by hand as the generated ones: its
 * views found by id, the included layouts bound by their own binding classes, and the variables the
 * screen sets.
 */
public class StatusFragmentBinding extends ViewDataBinding {
  /**
   * Gives each view id its slot in the array that mapBindings fills; the private constructor reads
   * the slots back by the same numbers 1 to 4.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.status_tab_recycler_view, 1);
    sViewsWithIds.put(R.id.bike_content, 2);
    sViewsWithIds.put(R.id.tutorial_content, 3);
    sViewsWithIds.put(R.id.toolbar, 4);
  }

  @NonNull
  public final TouchThroughRecycleView statusTabRecyclerView;
  @NonNull
  public final StatusBikeContentBinding bikeContent;
  @NonNull
  public final StatusTutorialContentBinding tutorialContent;
  @NonNull
  private final CenteredToolbar toolbar;
  @Nullable
  protected StatusViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public StatusFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 5 sizes the array for slots 0 to 4; the id map fills 1 to 4, and slot 0 is never read
    // here.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private StatusFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reserves two observed slots: executeBindings registers the view data as slot 0 and the
    // last-updated text as slot 1, and onFieldChange accepts only those ids.
    super(bindingComponent, root, 2);
    this.toolbar = (CenteredToolbar) bindings[4];
    this.statusTabRecyclerView = (TouchThroughRecycleView) bindings[1];
    // The included sections get bindings built on the views already mapped, so bikeContent's text
    // views are the ones inside this layout.
    this.bikeContent = new StatusBikeContentBinding(bindingComponent, (View) bindings[2]);
    this.tutorialContent = new StatusTutorialContentBinding(bindingComponent, (View) bindings[3]);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static StatusFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.status_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StatusFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setViewModel(@Nullable StatusViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public StatusViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((StatusViewModel) variable);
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
    // A change reported on either LiveData slot as BR._all sets bit 2. Returning true makes the
    // base class schedule a rebind; any other slot or field id is ignored.
    if ((localFieldId == 0 || localFieldId == 1) && fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 2L;
      }
      return true;
    }
    return false;
  }

  /** The layout's expression: the toolbar shows {@code viewModel.viewData.title}. */
  @Override
  protected void executeBindings() {
    // Flags are cleared before any view is written, so a change arriving mid-pass sets them again
    // and gets its own pass. Which bits were set does not matter, because everything below is
    // rebound.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    LiveData<StatusViewData> viewData = mViewModel != null ? mViewModel.getViewData() : null;
    updateLiveDataRegistration(0, viewData);
    StatusViewData data = viewData != null ? viewData.getValue() : null;
    LiveData<String> lastUpdated = mViewModel != null ? mViewModel.getLastUpdatedText() : null;
    updateLiveDataRegistration(1, lastUpdated);
    // Without view data the title, fuel and range texts keep what they showed before. The
    // last-updated text is always rewritten, and it becomes empty when its LiveData or value is
    // null.
    if (data != null) {
      toolbar.setTitle(data.getTitle());
      // The active bike's values as the bike last sent them: fuel level and remaining range.
      Resources res = getRoot().getResources();
      bikeContent.statusFuelLevel.setText(res.getString(R.string.status_fuel_level, data.getFuelLevelValue()));
      bikeContent.statusRemainingRange.setText(res.getString(R.string.status_remaining_range, data.getRemainingRangeValue(), data.getRemainingRangeUnit()));
    }
    bikeContent.statusLastUpdated.setText(lastUpdated != null ? lastUpdated.getValue() : null);
  }
}
