/*
 * Binds the developer_fragment layout: its LinearLayout root plus a toolbar and two buttons. The
 * constructor takes these views from the array that mapBindings fills and exposes them as public
 * fields for the screen to wire up. There are no variables, so rebinding only clears the dirty
 * flag, and setVariable and onFieldChange return false.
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
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The binding that the mapper makes for developer_fragment.xml: its root and the views with an id. The layout
 * binds no variables.
 */
public class DeveloperFragmentBinding2 extends ViewDataBinding {
  @NonNull
  public final CenteredToolbar toolbar;

  @NonNull
  public final Button buttonExportLogs;

  @NonNull
  public final Button buttonClearAppData;

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Each view id maps to the array slot where mapBindings stores that view, and the constructor
    // reads slots 1 to 3 back by the same numbers. An added id therefore needs its own slot, a
    // larger slot count and a matching cast.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.button_export_logs, 2);
    sViewsWithIds.put(R.id.button_clear_app_data, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public DeveloperFragmentBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots cover the root at index 0 and the three ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private DeveloperFragmentBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // Each cast assumes the view under that id has the stated type. A different widget in the
    // layout raises ClassCastException here.
    this.toolbar = (CenteredToolbar) bindings[1];
    this.buttonExportLogs = (Button) bindings[2];
    this.buttonClearAppData = (Button) bindings[3];
    this.mboundView0 = (LinearLayout) bindings[0];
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

  private long mDirtyFlags = 0xffffffffffffffffL;
}
