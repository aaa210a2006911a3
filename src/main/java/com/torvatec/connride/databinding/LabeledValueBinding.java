/*
 * A binding for the labeled_value layout with no view fields. It carries a text, an int value and
 * a gravity that a subclass applies, and is created through the static inflate methods.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;

public abstract class LabeledValueBinding extends ViewDataBinding {
  protected CharSequence mText;

  /**
   * Both int fields default to 0 until set, and mText defaults to null.
   */
  protected int mIntValue;

  protected int mGravity;

  protected LabeledValueBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setIntValue(int intValue);

  public abstract void setText(CharSequence text);

  public abstract void setGravity(int gravity);

  public static LabeledValueBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which is null when none has been registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LabeledValueBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates R.layout.labeled_value and binds it. With attachToRoot true the new view is also
    // added to root.
    return ViewDataBinding.<LabeledValueBinding>inflateInternal(inflater, R.layout.labeled_value, root, attachToRoot, component);
  }
}
