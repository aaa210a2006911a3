/*
 * Supplies the concrete calendar month binding. The constructor maps the inflated tree once, hands
 * the title and grid to the parent class, and marks itself dirty. With no variables and no
 * observed fields, a rebind only clears the dirty flag, so the views keep whatever their owner
 * sets on them directly.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;

/**
 * The concrete calendar_month_view binding: it only finds the title and the day grid by their ids.
 */
public class CalendarMonthViewBinding extends CalendarMonthBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps view ids to slots of the array that mapBindings fills. Slot 0 is the root, 1 the title
    // and 2 the grid, which the private constructor reads by those indexes.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.monthTitle, 1);
    sViewsWithIds.put(R.id.daysGrid, 2);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public CalendarMonthViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size 3 covers the root plus the two id-mapped views. Mapping another view would need a
    // larger count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private CalendarMonthViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (GridLayout) bindings[2], (TextView) bindings[1]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // setRootTag stores this binding on the root, so DataBindingUtil.getBinding can find it again
    // from the view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0 is the only flag. Setting it makes hasPendingBindings true until executeBindings
      // clears it.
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

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
