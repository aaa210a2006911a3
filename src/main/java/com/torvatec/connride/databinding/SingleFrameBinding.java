/*
 * A concrete binding for a layout whose single bound view is a FrameLayout, stored as container.
 * It has no variables and observes no fields, so executing bindings only clears the dirty flag.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleFrameBinding extends FrameContainerBinding {
  private static final SparseIntArray sViewsWithIds = null;

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Starts at -1 and is set to 1 by the constructor's invalidateAll. Any nonzero value keeps
   * hasPendingBindings true until executeBindings clears it.
   */
  private long mDirtyFlags = -1L;

  public SingleFrameBinding(DataBindingComponent bindingComponent, View root) {
    // One slot, with no id map and no includes, so bindings[0] is the only mapped view.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    // Zero local fields are registered, so no field change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }

  private SingleFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] is cast to FrameLayout, so the layout's bound view must be a FrameLayout or the
    // cast throws.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[0]
        );
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
