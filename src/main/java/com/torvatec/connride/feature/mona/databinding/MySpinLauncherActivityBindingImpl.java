/*
 * Builds the mySPIN launcher binding from a mapped view tree. mapBindings fills a three-slot array
 * with the root at 0, the tab layout at 1 and the pager at 2, and the constructor hands slots 1
 * and 2 to the base class's fields. With no variables, only a single pending flag is kept:
 * invalidateAll sets it and executeBindings clears it.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.torvatec.connride.feature.mona.R;

/**
 * The concrete myspin_apps_activity binding that the mona mapper makes: the tabs and the pager,
 * found by id; the layout binds no variable.
 */
public class MySpinLauncherActivityBindingImpl extends MySpinLauncherActivityBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // These slot numbers must match the casts in the private constructor. Swapping them would cast
    // a TabLayout to ViewPager and throw ClassCastException.
    sViewsWithIds.put(R.id.tab_layout, 1);
    sViewsWithIds.put(R.id.view_pager, 2);
  }

  public MySpinLauncherActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 3 is the array size: the root plus the two views listed by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private MySpinLauncherActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TabLayout) bindings[1], (ViewPager) bindings[2]);
    ((View) bindings[0]).setTag(null);
    // Attaches this binding to the root after its layout tag has been cleared.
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
    // The layout declares no variables, so every id is refused.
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
