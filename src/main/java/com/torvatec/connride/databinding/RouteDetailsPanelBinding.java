/*
 * Abstract binding of map_panel_route_details: it holds the waypoints recycler view and two
 * variables, the actions and the view model. Subclasses supply both setters and the binding pass,
 * and each getter returns whatever was last stored, or null until then. Only the three-argument
 * inflate is declared.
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
import com.torvatec.connride.ui.map.panel.routedetailspanel.RouteDetailsActions;
import com.torvatec.connride.ui.map.panel.routedetailspanel.RouteDetailsPanelViewModel;

/**
 * Binding of the map_panel_route_details layout: the planned route's panel with its list of route points and its close, add-waypoint and save buttons.
 */
public abstract class RouteDetailsPanelBinding extends ViewDataBinding {
  /**
   * The list of route points, filled by whoever sets its adapter; this class only exposes it.
   */
  @NonNull
  public final RecyclerView waypointsList;

  @Nullable
  protected RouteDetailsActions mActions;

  @Nullable
  protected RouteDetailsPanelViewModel mVm;

  /**
   * Only stores the list; the local field count comes from the subclass.
   */
  protected RouteDetailsPanelBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView waypointsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.waypointsList = waypointsList;
  }

  /**
   * A subclass must store the actions in mActions and schedule a rebind.
   */
  public abstract void setActions(@Nullable RouteDetailsActions actions);

  @Nullable
  public RouteDetailsActions getActions() {
    return mActions;
  }

  /**
   * A subclass must store the view model in mVm and schedule a rebind.
   */
  public abstract void setVm(@Nullable RouteDetailsPanelViewModel vm);

  @Nullable
  public RouteDetailsPanelViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static RouteDetailsPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates map_panel_route_details; the binding the library returns for it is used as this
    // class.
    return ViewDataBinding.<RouteDetailsPanelBinding>inflateInternal(inflater, R.layout.map_panel_route_details, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
