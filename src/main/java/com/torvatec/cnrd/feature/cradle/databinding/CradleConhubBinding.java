/*
 * Abstract binding for a connection-hub entry row. It exposes the row's two included sub-bindings,
 * one for the item content and one for the title, as public fields. The three-argument inflate
 * supplies the library's default component to the four-argument form. That form inflates
 * view_cradle_conhub_entry through ViewDataBinding.inflateInternal and casts the result, and a
 * concrete subclass fills the fields from the mapped views.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

public abstract class CradleConhubBinding extends ViewDataBinding {

  public final ConHubDeviceItemContentBinding conhubItem;
  public final CradleConhubTitleBinding conhubTitle;

  protected CradleConhubBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View conhubSeparator, ConHubDeviceItemContentBinding conhubItem,
      CradleConhubTitleBinding conhubTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conhubItem = conhubItem;
    this.conhubTitle = conhubTitle;
  }

  /**
   * When attachToParent is false, the container only supplies layout parameters and the returned
   * root is not added to it.
   */
  public static CradleConhubBinding inflate(LayoutInflater inflater,
      ViewGroup container, boolean attachToParent) {
    return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CradleConhubBinding inflate(LayoutInflater inflater,
      ViewGroup container, boolean attachToParent, Object component) {
    return (CradleConhubBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_cradle_conhub_entry, container, attachToParent, component);
  }
}
