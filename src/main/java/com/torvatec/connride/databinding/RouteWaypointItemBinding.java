/*
 * Abstract binding for one route point row: it holds the row's text view and the bound
 * RoutePointViewModel, and it inflates the waypoint item layout through the default binding
 * component. The subclass implements setViewModel, so the text that the row shows comes from that
 * concrete class.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.panel.routedetailspanel.RoutePointViewModel;

/**
 * Binding of the map_panel_route_details_waypoint_item layout: one point of the route details list (start, waypoint or destination) with its text.
 */
public abstract class RouteWaypointItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView routePointText;

  /**
   * Stored by the concrete setViewModel, and getViewModel returns it unchanged, so it stays null
   * until a view model is set.
   */
  @Nullable
  protected RoutePointViewModel mViewModel;

  protected RouteWaypointItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView routePointText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.routePointText = routePointText;
  }

  public abstract void setViewModel(@Nullable RoutePointViewModel viewModel);

  @Nullable
  public RoutePointViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static RouteWaypointItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // inflateInternal inflates the layout and returns the binding made for it; when attachToRoot
    // is true and root is given, the view is also added to root.
    return ViewDataBinding.<RouteWaypointItemBinding>inflateInternal(inflater, R.layout.map_panel_route_details_waypoint_item, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
