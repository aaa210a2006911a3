package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;

/**
 * Binding of the calendar_day_view layout: one day cell of the trips calendar. The icon (a drawable id,
 * null or 0 for none) and the text colour reach the views on the next binding pass.
 */
public abstract class CalendarDayBinding extends ViewDataBinding {
  @NonNull
  public final ImageView dayIcon;

  @NonNull
  public final TextView dayText;

  @Nullable
  protected Integer mIcon;

  protected int mTextColor;

  protected CalendarDayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dayIcon, TextView dayText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayIcon = dayIcon;
    this.dayText = dayText;
  }

  public abstract void setIcon(@Nullable Integer icon);

  public abstract void setTextColor(int textColor);

  @Nullable
  public Integer getIcon() {
    return mIcon;
  }

  public int getTextColor() {
    return mTextColor;
  }

  @NonNull
  public static CalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<CalendarDayBinding>inflateInternal(inflater, R.layout.calendar_day_view, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
