/*
 * Holds the planned route panel's reload-maps button, start-guidance button and title text, found
 * by id, and binds nothing itself. PlannedRouteDetailsBinding builds it over its included view and
 * registers it as a contained binding. That outer binding writes the title and both click
 * listeners into these fields and runs this binding with executeBindingsOn, so this class's dirty
 * flag only records whether that pass is owed.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the planned_route_details_content layout (the planned route's panel content: its reload-maps button, the route's title and the start-guidance button).
 */
public class PlannedRouteDetailsContentBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Three id slots plus the root at 0 make the 4 slots mapped in the constructor.
    sViewsWithIds.put(R.id.reloadMaps, 1);
    sViewsWithIds.put(R.id.startGuidingButton, 2);
    sViewsWithIds.put(R.id.routeTitle, 3);
  }

  @NonNull
  public final Button reloadMaps;
  @NonNull
  public final Button startGuidingButton;
  @NonNull
  public final TextView routeTitle;

  private long mDirtyFlags = -1L;

  public PlannedRouteDetailsContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private PlannedRouteDetailsContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.reloadMaps = (Button) bindings[1];
    this.startGuidingButton = (Button) bindings[2];
    this.routeTitle = (TextView) bindings[3];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static PlannedRouteDetailsContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Not in the app's binder mapper: inflated and bound here.
    View view = inflater.inflate(R.layout.planned_route_details_content, root, attachToRoot);
    // When attached to a non-null root, LayoutInflater.inflate returns the root itself, so the new
    // view is the root's last child: a root that had 2 children now has 3, and getChildAt(2) is
    // taken. Otherwise, the inflated view is used as it is.
    return new PlannedRouteDetailsContentBinding(DataBindingUtil.getDefaultComponent(), attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so a change notification never marks this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
