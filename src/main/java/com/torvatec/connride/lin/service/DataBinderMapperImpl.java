/*
 * Maps the two overlay layout resource ids to their binding classes so that a binding can be built
 * for an inflated view. A layout id is first turned into a local LAYOUT_ constant through
 * layoutIds. The root view's tag is then compared with the tag expected for that layout before the
 * matching binding is constructed. getLayoutId does the reverse lookup from tag to layout id, and
 * collectDependencies adds the base adapters mapper.
 */
package com.torvatec.connride.lin.service;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.torvatec.connride.lin.service.databinding.FullscreenOverlayBindingImpl;
import com.torvatec.connride.lin.service.databinding.SmallOverlayBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MMCFULLSCREENOVERLAY = 1;

  private static final int LAYOUT_MMCSMALLOVERLAY = 2;

  /**
   * Translates resource layout ids to the local LAYOUT_ constants; an unknown id reads back as 0
   * from SparseIntArray.get.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    layoutIds.put(LayoutIds.FULLSCREEN_OVERLAY, LAYOUT_MMCFULLSCREENOVERLAY);
    layoutIds.put(LayoutIds.SMALL_OVERLAY, LAYOUT_MMCSMALLOVERLAY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Zero means the layout is not one of these two overlays, so the method returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_MMCFULLSCREENOVERLAY: {
          // The tag must match exactly: the fullscreen layout id selects case 1, but a view tagged
          // for the small layout then throws.
          if("layout/mmc_fullscreen_overlay_0".equals(tag)) {
            return new FullscreenOverlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mmc_fullscreen_overlay is invalid. Received: " + tag);
        }
        case LAYOUT_MMCSMALLOVERLAY: {
          if("layout/mmc_small_overlay_0".equals(tag)) {
            return new SmallOverlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mmc_small_overlay is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // In the multi-view form only the first view's tag is checked, and no binding is built for
    // either overlay.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/mmc_fullscreen_overlay_0".equals(tag)) {
      return LayoutIds.FULLSCREEN_OVERLAY;
    }
    if ("layout/mmc_small_overlay_0".equals(tag)) {
      return LayoutIds.SMALL_OVERLAY;
    }
    // Any other tag, including null, gives 0.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
