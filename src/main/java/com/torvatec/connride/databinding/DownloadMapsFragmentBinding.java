/*
 * Binds the map download screen's layout: mapBindings locates the search bar and region list by
 * id, and the constructor exposes them as public fields. The screen passes in a
 * DownloadMapsViewModel through setViewModel or setVariable, which stores it and schedules a
 * rebind. executeBindings only clears the dirty flag, so the view model is kept for getViewModel
 * rather than pushed into any view.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.viewmodel.DownloadMapsViewModel;
import com.torvatec.connride.ui.widget.searchbar.SearchBar;

/**
 * Binding of the download_maps_fragment layout (the map regions list with its search bar), written by
 * hand as the generated ones: its views found by id, and the variables the screen sets.
 */
public class DownloadMapsFragmentBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_bar, 1);
    // The numbers are the array slots the constructor reads: 1 for the search bar and 2 for the
    // list. Slot 0 is left for the root.
    sViewsWithIds.put(R.id.region_list, 2);
  }

  @NonNull
  public final SearchBar searchBar;
  @NonNull
  public final RecyclerView regionList;
  @Nullable
  protected DownloadMapsViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public DownloadMapsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots hold the root plus the two ids. The null means there are no included layouts.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private DownloadMapsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.searchBar = (SearchBar) bindings[1];
    this.regionList = (RecyclerView) bindings[2];
    // The root in slot 0 is not kept in a field, so getRoot is the only way to reach it besides
    // the two id'd views.
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static DownloadMapsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.download_maps_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DownloadMapsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller adds the root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  public void setViewModel(@Nullable DownloadMapsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // OR-ing keeps any bit already pending. The flag is read under the same lock by
      // hasPendingBindings and cleared by executeBindings.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public DownloadMapsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the viewModel id is accepted, and a value that is not a DownloadMapsViewModel throws
    // ClassCastException in the cast. Any other id returns false, so the caller knows the variable
    // was not handled.
    if (BR.viewModel == variableId) {
      setViewModel((DownloadMapsViewModel) variable);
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
