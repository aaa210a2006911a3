/*
 * The abstract data-binding class for the custom_com_button layout. It holds the layout's icon
 * ImageView and title TextView and four bound values: enabled, icon, visibility and title. Every
 * static inflate and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with the same layout id, and the result is cast to this type. The setters are abstract so that
 * the subclass can record which value changed and schedule a rebind. The getters only return the
 * last value that was stored.
 */
package com.torvatec.connride.feature.comheadset.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;

@SuppressWarnings("unused")
public abstract class CustomComButtonBinding extends ViewDataBinding {

  /**
   * The subclass setters write these fields. A getter returns what was last set, which can differ
   * from what the views show until the next binding pass runs.
   */
  protected boolean mEnabled;

  protected Drawable mIcon;

  protected boolean mIsVisible;

  protected String mTitle;

  public final ImageView buttonIcon;

  public final TextView buttonTitle;

  public static CustomComButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is passed on as the component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomComButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is null and attachToRoot is false, so the inflated layout is not added to any
    // parent.
    return (CustomComButtonBinding) ViewDataBinding.inflateInternal(
      inflater,
        ComHeadsetResourceIds.layout.custom_com_button,
      null,
      false,
      component
    );
  }

  public static CustomComButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomComButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (CustomComButtonBinding) ViewDataBinding.inflateInternal(
      inflater,
        ComHeadsetResourceIds.layout.custom_com_button,
      root,
      attachToRoot,
      component
    );
  }

  /**
   * The view must be the root of a custom_com_button layout, because the layout id passed on is
   * fixed.
   */
  public static CustomComButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomComButtonBinding bind(@NonNull View view, @Nullable Object component) {
    return (CustomComButtonBinding) ViewDataBinding.bind(component, view, ComHeadsetResourceIds.layout.custom_com_button);
  }

  /**
   * The views arrive already looked up from the layout and are kept in final fields, so they stay
   * the same for the life of the binding.
   */
  protected CustomComButtonBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull ImageView buttonIcon, @NonNull TextView buttonTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonIcon = buttonIcon;
    this.buttonTitle = buttonTitle;
  }

  public abstract void setEnabled(boolean enabled);

  public abstract void setIcon(Drawable icon);

  public abstract void setIsVisible(boolean isVisible);

  public abstract void setTitle(String title);

  public boolean getEnabled() {
    return mEnabled;
  }

  public Drawable getIcon() {
    return mIcon;
  }

  public boolean getIsVisible() {
    return mIsVisible;
  }

  public String getTitle() {
    return mTitle;
  }
}
