/*
 * Binding for the calendar view. mapBindings collects three slots: the root at 0, the container at
 * 1 and the RecyclerView at 2, which the constructor casts into the public fields. Nothing is
 * bound, so the dirty flag only signals a pending pass: invalidateAll sets it to 1,
 * executeBindings clears it and hasPendingBindings reports it. ActivityFragmentBinding builds one
 * through the public constructor over the view in its own slot 3, not through inflate.
 */
package com.torvatec.connride.databinding;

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
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;

/**
 * The concrete activity_calendar_view binding that the app's mapper makes for activity_calendar_view.xml: the trips tab's calendar: the list of months with the days that hold trips.
 * Each setter keeps its value and requests a rebind; the layout binds no expressions.
 */
public class ActivityCalendarViewBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The numbers are slots in the array that mapBindings returns. The count of 3 passed to it
    // covers the root plus these two views.
    sViewsWithIds.put(R.id.container, 1);
    sViewsWithIds.put(R.id.recyclerView, 2);
  }

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  public ActivityCalendarViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActivityCalendarViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.container = (FrameLayout) bindings[1];
    this.recyclerView = (RecyclerView) bindings[2];
    ((View) bindings[0]).setTag(null);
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
   * Field initialisers run before the constructor body, so the constructor's invalidateAll
   * replaces this all-ones value with 1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  @NonNull
  public static ActivityCalendarViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // This path inflates the layout itself with the default binding component, unlike the fragment
    // binding, which wraps a view it already holds.
    return ViewDataBinding.<ActivityCalendarViewBinding>inflateInternal(inflater, R.layout.activity_calendar_view, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
