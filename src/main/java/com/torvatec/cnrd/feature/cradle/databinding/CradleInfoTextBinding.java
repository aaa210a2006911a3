/*
 * Typed view holder for an info row layout with six bindable values: two texts, two flags, a unit
 * and a value. A concrete subclass implements the abstract setters to push these values into the
 * views. Callers get an instance through inflate, which builds the layout from its resource id and
 * returns the matching binding.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;

public abstract class CradleInfoTextBinding extends ViewDataBinding {

  public final View divider;

  public final ImageView iconImage;

  public final TextView titleText;

  public final ImageView arrowImage;

  public final TextView subtitleText;

  public final TextView distanceText;

  public final TextView timeText;

  /**
   * Bindable variables are kept in these protected fields, and callers change them only through
   * the setters below.
   */
  protected String primaryText;

  protected String secondaryText;

  protected Boolean highlighted;

  protected Boolean visible;

  protected String unitText;

  protected String valueText;

  /**
   * Arguments are positional: arrowImage is taken from textImage, and the distanceText view is
   * taken from the unitText parameter, which is a TextView and not the unitText variable.
   */
  protected CradleInfoTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView iconImage, TextView titleText, ImageView textImage,
      TextView subtitleText, TextView unitText, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.arrowImage = textImage;
    this.subtitleText = subtitleText;
    this.distanceText = unitText;
    this.timeText = timeText;
  }

  public abstract void setPrimaryText(String primaryText);

  public abstract void setSecondaryText(String secondaryText);

  public abstract void setHighlighted(Boolean highlighted);

  public abstract void setVisible(Boolean visible);

  public abstract void setUnitText(String unitText);

  public abstract void setValueText(String valueText);

  /**
   * Passes the process-wide default binding component.
   */
  public static CradleInfoTextBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return CradleInfoTextBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CradleInfoTextBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // When attachToRoot is false, root only supplies layout params, and the caller must add the
    // returned root view to the hierarchy itself.
    return ViewDataBinding.inflateInternal(inflater, CradleLayoutIds.cradle_info_text, root, attachToRoot, component);
  }
}
