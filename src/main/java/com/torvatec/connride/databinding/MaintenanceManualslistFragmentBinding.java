/*
 * Binds a layout of three manual buttons that has no variables. The constructor maps the root and
 * the buttons by id and schedules one bind, and executeBindings only clears the dirty flags.
 * setVariable and onFieldChange always return false.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The binding that the mapper makes for maintenance_manualslist_fragment.xml: its root and the views with an id. The layout
 * binds no variables.
 */
public class MaintenanceManualslistFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button manualOperating;

  @NonNull
  public final Button manualAccessories;

  @NonNull
  public final Button manualInstallation;

  /**
   * Null because the layout includes no other layout.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 1 to 3 hold the buttons; with the root at slot 0, mapBindings fills 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.manual_operating, 1);
    sViewsWithIds.put(R.id.manual_accessories, 2);
    sViewsWithIds.put(R.id.manual_installation, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public MaintenanceManualslistFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private MaintenanceManualslistFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.manualOperating = (Button) bindings[1];
    this.manualAccessories = (Button) bindings[2];
    this.manualInstallation = (Button) bindings[3];
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the plain tag on the root after mapBindings has used it; setRootTag then attaches
    // this binding to the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Field initialisers run before the rest of the constructor body, so this all-ones start value
   * is already in place when the constructor's invalidateAll sets it to 1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
