/*
 * Abstract binding for a settings row. It exposes three views as public fields and six bound
 * values (active, icon, disabled, highlighted, label and a click consumer) in protected fields
 * with public getters. The abstract setters are where a concrete subclass stores a value and
 * schedules the matching view refresh; the getters only read back the field. Both inflate forms
 * inflate cradle_settings_item_submenu with no parent and without attaching.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

public abstract class CradleSettingsItemBinding extends ViewDataBinding {

  public final ImageView leftIcon;
  public final ImageView rightIcon;
  public final TextView labelView;
  protected boolean active;
  /**
   * A getter returns the last stored value, which the views show only after the pending rebind has
   * run.
   */
  public boolean isActive() { return active; }
  protected Drawable icon;
  public Drawable getIcon() { return icon; }
  protected boolean disabled;
  public boolean isDisabled() { return disabled; }
  protected boolean highlighted;
  public boolean isHighlighted() { return highlighted; }
  protected String label;
  public String getLabel() { return label; }
  protected Consumer<Boolean> clickConsumer;
  public Consumer<Boolean> getClickConsumer() { return clickConsumer; }

  protected CradleSettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftIcon, ImageView rightIcon, TextView labelView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.labelView = labelView;
  }

  public abstract void setDisabled(boolean disabled);

  public abstract void setActive(boolean active);

  public abstract void setIcon(Drawable icon);

  public abstract void setClickConsumer(Consumer<Boolean> clickConsumer);

  public abstract void setHighlighted(boolean highlighted);

  public abstract void setLabel(String label);

  /**
   * Supplies the library's default component to the two-argument form.
   */
  public static CradleSettingsItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CradleSettingsItemBinding inflate(LayoutInflater inflater, Object component) {
    return (CradleSettingsItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.cradle_settings_item_submenu, null, false, component);
  }
}
