/*
 * Abstract binding for a header block with a title and a subtitle, both exposed as public fields.
 * The three-argument inflate adds the library's default component and delegates to the
 * four-argument form. That form inflates cradle_map_search_result_content through inflateInternal
 * into the given container and casts the result to this type.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

public abstract class CradleHeaderBinding extends ViewDataBinding {

  public final TextView titleView;
  public final TextView subtitleView;

  protected CradleHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View dividerSeparator, TextView titleView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  public static CradleHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup container, boolean attachToParent) {
    return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CradleHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup container, boolean attachToParent, Object component) {
    return (CradleHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.cradle_map_search_result_content, container, attachToParent, component);
  }
}
