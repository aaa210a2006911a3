package com.torvatec.connride.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the icon button that ToolbarLayoutBinding includes as its left icon; it binds no variable.
 */
public abstract class ButtonBinding extends ViewDataBinding {
  protected ButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
