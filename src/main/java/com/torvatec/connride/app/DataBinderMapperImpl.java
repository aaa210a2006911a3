/*
 * Bundles the data-binding mappers of the library and the feature modules so that binding lookups
 * reach them. This module maps no layouts of its own, so both getDataBinder overloads return null.
 */
package com.torvatec.connride.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created empty, so get returns the default 0 for any layoutId, the tag checks below never run,
   * and both overloads fall through to null.
   */
  private static final SparseIntArray tagFlags=new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Initial capacity 8 matches the eight mappers added below.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.torvatec.cnrd.feature.conhub.DataBinderMapperImpl());
    result.add(new com.torvatec.cnrd.feature.cradle.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.feature.dirc.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.feature.mona.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.feature.notificationcenter.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.feature.vehicle.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = tagFlags.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns early, before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = tagFlags.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
