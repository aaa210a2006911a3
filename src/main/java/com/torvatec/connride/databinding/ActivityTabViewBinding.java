/*
 * Holds the three views of activity_tab_view that have an id (the container, the icon tab layout
 * and the view pager) so that callers can set them up. The layout has no variables and no observed
 * fields, so the dirty flag only records whether the first, empty binding pass has run yet.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.IconTabLayout;
import com.torvatec.connride.R;

/**
 * The concrete activity_tab_view binding that the app's mapper makes for activity_tab_view.xml: the trips tab's pages: the icon tabs above the pager of the recorded and planned lists.
 * Each setter keeps its value and requests a rebind; the layout binds no expressions.
 */
public class ActivityTabViewBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 3 of the array that mapBindings fills; slot 0 is the root, which is why the array
    // size is 4.
    sViewsWithIds.put(R.id.container, 1);
    sViewsWithIds.put(R.id.tabLayout, 2);
    sViewsWithIds.put(R.id.viewPager, 3);
  }

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final IconTabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  public ActivityTabViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityTabViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, because nothing in this layout is observed.
    super(bindingComponent, root, 0);
    this.container = (LinearLayout) bindings[1];
    this.tabLayout = (IconTabLayout) bindings[2];
    this.viewPager = (ViewPager) bindings[3];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Marks the binding as pending; the pass that follows only clears the flag.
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
      // Stays true from construction until the first executeBindings.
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
    // No field is ever registered, so no change can call for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Nothing is written to the views; clearing the flag is the whole pass.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  @NonNull
  public static ActivityTabViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates activity_tab_view with the default component, attaching to root only when
    // attachToRoot is true.
    return ViewDataBinding.<ActivityTabViewBinding>inflateInternal(inflater, R.layout.activity_tab_view, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
