package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.databinding.ActivityCalendarViewBinding;
import com.torvatec.connride.databinding.ActivityTabViewBinding;
import com.torvatec.connride.ui.activity.ActivityViewModel;
import com.torvatec.connride.ui.activity.search.ActivitySearchBar;
import com.torvatec.connride.ui.widget.loading.LoadingWidget;
import com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar;

/**
 * The concrete activity_fragment binding that the app's mapper makes for activity_fragment.xml: the trips tab (ActivityFragment): search bar, the tab pages and the calendar in their place, the confirm toolbar and the loading widget.
 * Each setter keeps its value and requests a rebind; the layout binds no expressions.
 */
public class ActivityFragmentBinding extends FragmentActivityBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.searchBar, 1);
    sViewsWithIds.put(R.id.tabView, 2);
    sViewsWithIds.put(R.id.listView, 3);
    sViewsWithIds.put(R.id.confirmToolbar, 4);
    sViewsWithIds.put(R.id.loadingView, 5);
  }

  public ActivityFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (ActivitySearchBar) bindings[1],
        new ActivityTabViewBinding(bindingComponent, (View) bindings[2]),
        new ActivityCalendarViewBinding(bindingComponent, (View) bindings[3]),
        (ConfirmToolbar) bindings[4],
        (LoadingWidget) bindings[5]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    return false;
  }

  @Override
  public void setViewModel(@Nullable ActivityViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    // The search bar reaches the trips tab through the view model's search bar model.
    if (mViewModel != null) {
      searchBar.setViewModel(mViewModel.getSearchBarViewModel());
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
