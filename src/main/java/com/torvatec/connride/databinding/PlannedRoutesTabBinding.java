/*
 * Holds the routes RecyclerView and the view model for the planned routes tab layout, and leaves
 * the binding work to a subclass that implements setViewModel. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with the planned_routes_tab_fragment layout and the default
 * binding component. That call returns the binding the data-binding mapper builds for the layout,
 * cast to this type.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.activity.tabs.planned.PlannedRoutesViewModel;

/**
 * The planned routes tab: the list of planned and imported routes.
 */
public abstract class PlannedRoutesTabBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @Nullable
  protected PlannedRoutesViewModel mViewModel;

  /**
   * ViewDataBinding sizes its table of observed fields by the local field count; the concrete
   * subclass passes 3.
   */
  protected PlannedRoutesTabBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  public abstract void setViewModel(@Nullable PlannedRoutesViewModel viewModel);

  @Nullable
  public PlannedRoutesViewModel getViewModel() {
    // Stays null until the subclass's setViewModel writes it.
    return mViewModel;
  }

  @NonNull
  public static PlannedRoutesTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlannedRoutesTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<PlannedRoutesTabBinding>inflateInternal(inflater, R.layout.planned_routes_tab_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
