/*
 * Binds the region download screen's search bar and region list, found by id, and holds a
 * DownloadRegionsViewModel set through setViewModel or setVariable. Setting the view model flags a
 * rebind. When the rebind runs, executeBindings clears the flag and, if a view model is present,
 * copies its search text into the hint of the bar's input field.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.more.downloadmaps.selectandloadmaps.DownloadRegionsViewModel;
import com.torvatec.connride.ui.widget.searchbar.SearchBar;

/**
 * Binding of the download_regions_fragment layout (the map regions download screen), written by hand as the
 * generated ones: its search bar and region list, and the view model whose search text is the bar's hint.
 */
public class DownloadRegionsFragmentBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_bar, 1);
    sViewsWithIds.put(R.id.recycler_view, 2);
  }

  @NonNull
  public final SearchBar searchBar;
  @NonNull
  public final RecyclerView recyclerView;
  @Nullable
  protected DownloadRegionsViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public DownloadRegionsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots cover the root and the two id'd views; no includes are passed.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private DownloadRegionsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.searchBar = (SearchBar) bindings[1];
    this.recyclerView = (RecyclerView) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  public void setViewModel(@Nullable DownloadRegionsViewModel viewModel) {
    // The field is written before the rebind is requested, so the scheduled executeBindings reads
    // the new view model.
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public DownloadRegionsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((DownloadRegionsViewModel) variable);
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
    // With no view model, the hint keeps its last value rather than being cleared. Nothing here
    // observes the search text, so a later change to it appears only after setViewModel or
    // invalidateAll schedules another rebind.
    if (mViewModel != null) {
      searchBar.getBinding().searchviewContentInput.setHint(mViewModel.getSearchText().get());
    }
  }
}
