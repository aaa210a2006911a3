/*
 * Base binding for the activity_fragment layout. It exposes the search bar, the tab and calendar
 * sub-bindings, the confirm toolbar and the loading widget. It also declares the ActivityViewModel
 * variable: a protected field that subclasses fill through setViewModel and that getViewModel
 * reads.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.databinding.ActivityCalendarViewBinding;
import com.torvatec.connride.databinding.ActivityTabViewBinding;
import com.torvatec.connride.ui.activity.ActivityViewModel;
import com.torvatec.connride.ui.activity.search.ActivitySearchBar;
import com.torvatec.connride.ui.widget.loading.LoadingWidget;
import com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar;

/**
 * The trips tab (ActivityFragment): search bar, the tab pages and the calendar in their place, the confirm toolbar and the loading widget.
 */
public abstract class FragmentActivityBinding extends ViewDataBinding {
  @NonNull
  public final ActivitySearchBar searchBar;

  /**
   * Included layouts arrive as their own bindings, so their views are reached through tabView and
   * listView rather than directly.
   */
  @NonNull
  public final ActivityTabViewBinding tabView;

  @NonNull
  public final ActivityCalendarViewBinding listView;

  @NonNull
  public final ConfirmToolbar confirmToolbar;

  @NonNull
  public final LoadingWidget loadingView;

  /**
   * Null until a subclass stores a model; getViewModel returns it as it stands.
   */
  @Nullable
  protected ActivityViewModel mViewModel;

  protected FragmentActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, ActivitySearchBar searchBar, ActivityTabViewBinding tabView, ActivityCalendarViewBinding listView, ConfirmToolbar confirmToolbar, LoadingWidget loadingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchBar = searchBar;
    this.tabView = tabView;
    this.listView = listView;
    this.confirmToolbar = confirmToolbar;
    this.loadingView = loadingView;
  }

  public abstract void setViewModel(@Nullable ActivityViewModel viewModel);

  @Nullable
  public ActivityViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must add the root view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; layout parameters come from root only when one is given.
    return ViewDataBinding.<FragmentActivityBinding>inflateInternal(inflater, R.layout.activity_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
