/*
 * Binds the map updates screen to an UpdateMapsViewModel. Each pass reads four values from the
 * view model: whether an update is available, whether it is a base map update, how many updates
 * there are, and whether an update is in progress. From these it sets the header text and the
 * progress bar's visibility. Setting the view model or invalidating sets bit 1, and onFieldChange
 * sets bit 2. requestRebind schedules executeBindings, which clears the flags and works out both
 * views again from all four values.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.more.downloadmaps.update.UpdateMapsViewModel;

/**
 * Binding of the update_maps_fragment layout (the map updates list), written by hand as the generated
 * ones: its views found by id, and the variables the screen sets. The header tells how many regions have an update, or
 * that a new base map is out, or that the maps are up to date; the progress bar shows while the base map updates.
 */
public class FragmentUpdateMapsBinding extends ViewDataBinding {
  /**
   * Slots 1 to 3 of the four-slot array that mapBindings fills.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.regions_recycler_view, 1);
    sViewsWithIds.put(R.id.updates_header, 2);
    sViewsWithIds.put(R.id.update_progress, 3);
  }

  @NonNull
  public final RecyclerView regionsRecyclerView;
  @NonNull
  public final TextView updatesHeader;
  @NonNull
  public final ProgressBar updateProgress;
  @Nullable
  protected UpdateMapsViewModel mViewModel;

  /**
   * Starts with every bit set, so hasPendingBindings is true until the first pass clears it.
   */
  private long mDirtyFlags = -1L;

  public FragmentUpdateMapsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private FragmentUpdateMapsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Four local field slots, matching the indices 0 to 3 passed to observed in executeBindings.
    super(bindingComponent, root, 4);
    this.regionsRecyclerView = (RecyclerView) bindings[1];
    this.updatesHeader = (TextView) bindings[2];
    this.updateProgress = (ProgressBar) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static FragmentUpdateMapsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.update_maps_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentUpdateMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached; the caller adds the root.
    return inflate(inflater, null, false);
  }

  public void setViewModel(@Nullable UpdateMapsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Or-ing in bit 1 keeps a pending bit 2, so setting the view model does not hide a change
      // that was already reported.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public UpdateMapsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the viewModel id is accepted; any other id returns false.
    if (BR.viewModel == variableId) {
      setViewModel((UpdateMapsViewModel) variable);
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
      // Which slot changed is not kept: a change in any watched value leads to a full pass.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // Read once into a local, so the whole pass uses one view model even if it is replaced
    // meanwhile.
    final UpdateMapsViewModel viewModel = mViewModel;
    // Each value goes through safeUnbox, so a null that reaches it reads as false or 0.
    boolean updateAvailable = safeUnbox(observed(0, viewModel != null ? viewModel.getMapUpdateAvailable() : null));
    boolean baseMapUpdateAvailable = safeUnbox(observed(1, viewModel != null ? viewModel.getBaseMapUpdateAvailable() : null));
    int updates = safeUnbox(observed(2, viewModel != null ? viewModel.getNumberOfAvailableUpdates() : null));
    boolean updateInProgress = safeUnbox(observed(3, viewModel != null ? viewModel.getUpdateInProgressView() : null));
    android.content.res.Resources resources = getRoot().getResources();
    // The checks run in order: no update gives map_updates_none, a base map update takes
    // precedence over the count, and otherwise the plural picks its form by updates and formats
    // the number in. Example: updateAvailable true, baseMapUpdateAvailable false and updates 3
    // give the plural's form for 3 with 3 filled in.
    updatesHeader.setText(!updateAvailable ? resources.getString(R.string.map_updates_none)
        : baseMapUpdateAvailable ? resources.getString(R.string.map_updates_base_map)
        : resources.getQuantityString(R.plurals.map_updates_available, updates, updates));
    // GONE rather than INVISIBLE, so a hidden bar takes up no space.
    updateProgress.setVisibility(updateInProgress ? View.VISIBLE : View.GONE);
  }
}
