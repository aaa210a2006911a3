/*
 * The notification centre's data-binding mapper, which the app's mapper lists among its module
 * mappers. The notification centre's bindings inflate and bind themselves (NotificationsFragmentBinding
 * and the others in its databinding package), so this mapper resolves no layout.
 */
package com.torvatec.connride.feature.notificationcenter;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }
}
