/*
 * Declares a typed handle on the calendar month layout's two views, the title text and the day
 * grid. A subclass finds those views and passes them up through the constructor. The static
 * inflate methods let data binding pick that subclass through the default binding component, so
 * callers get both views without looking them up by id.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;

/**
 * Binding of the calendar_month_view layout: the month's title and the grid that holds its day cells.
 * It has no variables.
 */
public abstract class CalendarMonthBinding extends ViewDataBinding {
  @NonNull
  public final GridLayout daysGrid;

  @NonNull
  public final TextView monthTitle;

  /**
   * The subclass passes the views it found. The local field count goes unchanged to
   * ViewDataBinding, which sizes its observed-field slots from it.
   */
  protected CalendarMonthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridLayout daysGrid, TextView monthTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.daysGrid = daysGrid;
    this.monthTitle = monthTitle;
  }

  @NonNull
  public static CalendarMonthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add the returned root to a
    // parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarMonthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<CalendarMonthBinding>inflateInternal(inflater, R.layout.calendar_month_view, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
