/*
 * Binds a layout whose only mapped child is a ViewPager2: the constructor takes the pager from
 * slot 1 of the mapped array and has nothing else to bind, so the dirty flags only go from set to
 * cleared. inflate goes through DataBindingUtil, which builds the binding for the layout id
 * ConHubLayouts.spinner.
 */
package com.torvatec.cnrd.feature.conhub.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torvatec.cnrd.feature.conhub.ConHubLayouts;
import com.torvatec.cnrd.feature.conhub.R;

/**
 * Binding of conhub_spinner: the vertical pager of a landscape spinner quick-settings page.
 */
public class ConHubSpinnerBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.viewPager, 1);
  }

  @NonNull
  public final ViewPager2 viewPager;

  private long mDirtyFlags = -1L;

  public ConHubSpinnerBinding(DataBindingComponent bindingComponent, View root) {
    // Two slots: the root at 0 and the pager at 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private ConHubSpinnerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields, which matches onFieldChange ignoring every change.
    super(bindingComponent, root, 0);
    this.viewPager = (ViewPager2) bindings[1];
    ((FrameLayout) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static ConHubSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The generic return types the result as this class, so the layout behind
    // ConHubLayouts.spinner must produce this binding or a ClassCastException follows.
    return DataBindingUtil.inflate(inflater, ConHubLayouts.spinner, root, attachToRoot);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 1 is the only flag, and executeBindings clears it without touching any view.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
