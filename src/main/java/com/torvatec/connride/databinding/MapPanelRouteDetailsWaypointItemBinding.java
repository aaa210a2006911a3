/*
 * Binds one waypoint row of the route-details list. setViewModel stores the row's view model, sets
 * bit 0x1 and requests a rebind, and full invalidation uses bit 0x2. executeBindings writes the
 * view model's display text into the row's text view. Nothing in the layout is observed, so
 * onFieldChange never asks for a rebind.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.panel.routedetailspanel.RoutePointViewModel;

/**
 * The concrete map_panel_route_details_waypoint_item binding that the app's mapper makes for map_panel_route_details_waypoint_item.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views.
 */
public class MapPanelRouteDetailsWaypointItemBinding extends RouteWaypointItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.route_point_text, 1);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public MapPanelRouteDetailsWaypointItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private MapPanelRouteDetailsWaypointItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The text view found by id sits in slot 1; the 0 means there are no observed fields.
    super(bindingComponent, root, 0, (TextView) bindings[1]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 lies in the mask 0x3 of executeBindings, so an invalidation alone rewrites the text.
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
  public void setViewModel(@Nullable RoutePointViewModel viewModel) {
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
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    RoutePointViewModel viewModel = mViewModel;
    if ((dirtyFlags & 0x3L) != 0) {
      // A null view model clears the text. Otherwise buildDisplayText is called again on each pass
      // that sees bit 0x1 or 0x2.
      routePointText.setText(viewModel != null ? viewModel.buildDisplayText() : null);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
