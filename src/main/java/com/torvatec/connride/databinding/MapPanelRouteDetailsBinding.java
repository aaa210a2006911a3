package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.panel.routedetailspanel.RouteDetailsActions;
import com.torvatec.connride.ui.map.panel.routedetailspanel.RouteDetailsPanelViewModel;

/**
 * The concrete map_panel_route_details binding that the app's mapper makes for map_panel_route_details.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views.
 */
public class MapPanelRouteDetailsBinding extends RouteDetailsPanelBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.waypoints_list, 4);
  }

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final ImageButton closeButton;
  @NonNull
  private final Button addButton;
  @NonNull
  private final Button saveButton;

  public MapPanelRouteDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private MapPanelRouteDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (RecyclerView) bindings[4]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.closeButton = (ImageButton) bindings[1];
    this.closeButton.setTag(null);
    this.addButton = (Button) bindings[2];
    this.addButton.setTag(null);
    this.saveButton = (Button) bindings[3];
    this.saveButton.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    return false;
  }

  @Override
  public void setActions(@Nullable RouteDetailsActions actions) {
    this.mActions = actions;
    synchronized (this) {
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
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    RouteDetailsActions actions = mActions;
    RouteDetailsPanelViewModel vm = mVm;
    if ((dirtyFlags & 0x6L) != 0) {
      closeButton.setOnClickListener(vm == null ? null : v -> vm.onCloseButtonClicked());
      addButton.setOnClickListener(vm == null ? null : v -> vm.onAddWaypointClicked());
      saveButton.setOnClickListener(vm == null ? null : v -> vm.onSaveRouteButtonClicked());
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
