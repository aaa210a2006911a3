/*
 * Concrete binding for the app-expired screen on top of AppExpiredActivityBinding. The superclass
 * receives the content binding from slot 1 and exposes it as appExpiredLayout. Only bookkeeping
 * happens here: invalidateAll cascades into that include, and hasPendingBindings checks this
 * binding's own flag before the include's. executeBindings clears the flag and then hands the pass
 * to the include.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;

/**
 * Binding of activity_app_expired: index 0 is the root, 1 the included dialog content. No
 * variables; the included binding is bound along with this one.
 */
public class ActivityAppExpiredBinding extends AppExpiredActivityBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(2);

  static {
    sIncludes.setIncludes(0, new String[] {"layout_app_expired_content"}, new int[] {1},
        new int[] {R.layout.layout_app_expired_content});
  }

  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  public ActivityAppExpiredBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ActivityAppExpiredBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The include goes to the superclass constructor, so appExpiredLayout is already set when the
    // following lines use it.
    super(bindingComponent, root, 0, (LayoutAppExpiredContentBinding) bindings[1]);
    ((View) bindings[0]).setTag(null);
    setContainedBinding(appExpiredLayout);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    if (appExpiredLayout != null) {
      appExpiredLayout.invalidateAll();
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // The include is checked after the lock is released, because only this binding's own flag
    // needs it.
    return appExpiredLayout != null && appExpiredLayout.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    if (appExpiredLayout != null) {
      executeBindingsOn(appExpiredLayout);
    }
  }
}
