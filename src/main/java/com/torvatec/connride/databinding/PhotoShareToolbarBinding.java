package com.torvatec.connride.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the toolbar that PhotoShareBinding includes; it binds no variable.
 */
public abstract class PhotoShareToolbarBinding extends ViewDataBinding {
  protected PhotoShareToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
