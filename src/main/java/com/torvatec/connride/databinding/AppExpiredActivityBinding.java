package com.torvatec.connride.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The abstract data-binding class for the activity_app_expired layout: the expired dialog
 * (layout_app_expired_content, included) over the container that the ConHub screen opens in.
 */
public abstract class AppExpiredActivityBinding extends ViewDataBinding {
  public final LayoutAppExpiredContentBinding appExpiredLayout;

  protected AppExpiredActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutAppExpiredContentBinding appExpiredLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appExpiredLayout = appExpiredLayout;
  }
}
