/*
 * Gives the app module's layout-to-binding lookup, but its own table is empty, so neither
 * getDataBinder overload ever builds a binding and always returns null. The layouts it can handle
 * live in the module mappers listed by collectDependencies, such as the hud mapper, which each
 * keep their own table of layouts and create the binding classes.
 */
package com.torvatec.WelviTix;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a small local id; SparseIntArray.get returns 0 for absent keys,
   * so 0 means the layout is not handled here.
   */
  private static final SparseIntArray layoutIds;

  @Override
  public List collectDependencies() {
    // Capacity 12 matches the twelve mappers added below.
    List<DataBinderMapper> result = new ArrayList<>(12);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.torvatec.cnrd.feature.conhub.DataBinderMapperImpl());
    result.add(new com.torvatec.cnrd.feature.cradle.DataBinderMapperImpl());
    result.add(new com.torvatec.cnrd.feature.hud.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.feature.comheadset.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.feature.dirc.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.feature.experiencehub.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.feature.jacket.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.feature.k06.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.feature.mona.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.feature.notificationcenter.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view,
      int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // With the table empty, get returns 0 for every layoutId, so this branch is never entered.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views,
      int layoutId) {
    // Checked before views[0] is read, so a null or empty array returns null instead of throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  static {
    // Capacity 0 and no entries.
    layoutIds = new SparseIntArray(0);
  }
}
