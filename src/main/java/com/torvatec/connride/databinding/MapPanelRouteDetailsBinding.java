/*
 * Coordinates the route-details panel through one dirty-flag word: bit 0x1 is the actions, 0x2 the
 * view model, 0x4 a full invalidation and 0x8 a change in either observed LiveData.
 * executeBindings checks two masks. 0x6 rebuilds the close, add and save click listeners over the
 * current view model. 0xE re-registers the route and distance-unit LiveData and rewrites the
 * distance and duration texts from their current values. Changes in that LiveData come back
 * through onFieldChange, which sets 0x8 and so triggers the text refresh without touching the
 * listeners.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.navigation.model.Route;
import com.torvatec.connride.ui.binding.TextBindingAdaptersKt;
import com.torvatec.connride.units.DistanceUnit;
import com.torvatec.connride.ui.map.panel.routedetailspanel.RouteDetailsActions;
import com.torvatec.connride.ui.map.panel.routedetailspanel.RouteDetailsPanelViewModel;

/**
 * The concrete map_panel_route_details binding that the app's mapper makes for map_panel_route_details.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views: the route's length and time, watched
 * while the panel shows, and the buttons' actions.
 */
public class MapPanelRouteDetailsBinding extends RouteDetailsPanelBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps the ids of views that carry no binding expression to their slots in the bindings array:
    // 4 is the waypoint list handed to the base class, and 5 and 6 are the distance and duration
    // texts.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.waypoints_list, 4);
    sViewsWithIds.put(R.id.route_distance, 5);
    sViewsWithIds.put(R.id.route_duration, 6);
  }

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final ImageButton closeButton;
  @NonNull
  private final Button addButton;
  @NonNull
  private final Button saveButton;
  @NonNull
  private final TextView distance;
  @NonNull
  private final TextView duration;

  public MapPanelRouteDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots: the root at 0, the close, add and save buttons at 1–3, and the views found by
    // id at 4–6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private MapPanelRouteDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the number of observed local fields: the route and distance-unit LiveData that
    // executeBindings registers as fields 0 and 1.
    super(bindingComponent, root, 2, (RecyclerView) bindings[4]);
    this.mboundView0 = (LinearLayout) bindings[0];
    // The views in slots 0–3 are cleared of their binding tags; the views found by id at 4–6 are
    // not handled this way.
    this.mboundView0.setTag(null);
    this.closeButton = (ImageButton) bindings[1];
    this.closeButton.setTag(null);
    this.addButton = (Button) bindings[2];
    this.addButton.setTag(null);
    this.saveButton = (Button) bindings[3];
    this.saveButton.setTag(null);
    this.distance = (TextView) bindings[5];
    this.duration = (TextView) bindings[6];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so only bit 0x4 remains; that bit lies in both masks of
      // executeBindings, so the next pass rewrites every bound view.
      mDirtyFlags = 0x4L;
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
    // Accepts no variable by id and stores nothing; the actions and the view model are set only
    // through the typed setters below.
    return false;
  }

  @Override
  public void setActions(@Nullable RouteDetailsActions actions) {
    this.mActions = actions;
    synchronized (this) {
      // Bit 0x1 lies in neither mask of executeBindings (0x6 and 0xE), so this call on its own
      // requests a rebind that writes no view.
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setVm(@Nullable RouteDetailsPanelViewModel vm) {
    this.mVm = vm;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Fields 0 and 1: the route and the distance unit.
    synchronized (this) {
      // A change in either field sets 0x8, which lies only in mask 0xE, so a new route or unit
      // refreshes the two texts and leaves the listeners alone. Returning true tells the base
      // class that a rebind is needed.
      mDirtyFlags |= 0x8L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // The flags are copied and cleared under the lock, so a setter that runs during this pass
      // sets fresh bits and schedules another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    RouteDetailsActions actions = mActions;
    RouteDetailsPanelViewModel vm = mVm;
    if ((dirtyFlags & 0x6L) != 0) {
      // A null view model leaves all three buttons with no listener. Example: setVm(vm) gives
      // flags 0x2, and 0x2 & 0x6 != 0, so the three lambdas are rebuilt over the new view model.
      closeButton.setOnClickListener(vm == null ? null : v -> vm.onCloseButtonClicked());
      addButton.setOnClickListener(vm == null ? null : v -> vm.onAddWaypointClicked());
      saveButton.setOnClickListener(vm == null ? null : v -> vm.onSaveRouteButtonClicked());
    }
    if ((dirtyFlags & 0xEL) != 0) {
      LiveData<Route> route = vm == null ? null : vm.getRoute();
      LiveData<DistanceUnit> distanceUnit = vm == null ? null : vm.getDistanceUnit();
      // Registering on every pass keeps the observed LiveData in step with the current view model;
      // passing null drops the registration for that field.
      updateLiveDataRegistration(0, route);
      updateLiveDataRegistration(1, distanceUnit);
      Route shownRoute = route == null ? null : route.getValue();
      // With no view model or no route value, a null route reaches both adapters, and they decide
      // what is shown.
      TextBindingAdaptersKt.setRouteDistanceShort(distance, null, shownRoute, distanceUnit == null ? null : distanceUnit.getValue());
      TextBindingAdaptersKt.setDurationShort(duration, shownRoute);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
