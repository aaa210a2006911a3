/*
 * Turns an inflated view into the generated binding object for one of this module's twelve
 * layouts, checking that the view's tag matches the layout it claims to be. The static block fills
 * layoutIds once at class load, mapping each HudLayout resource id to a local id from LayoutIds.
 * getDataBinder looks up that local id, switches on it and compares the tag before constructing
 * the binding. Layouts not in the table yield null, so collectDependencies lists the mappers the
 * lookup depends on.
 */
package com.torvatec.cnrd.feature.hud;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.hud.databinding.HudOnboardingActivityBinding;
import com.torvatec.cnrd.feature.hud.databinding.ConhubHudSettingsFragmentBinding;
import com.torvatec.cnrd.feature.hud.databinding.ConhubHudSettingsPositionBinding;
import com.torvatec.cnrd.feature.hud.databinding.ConhubHudSettingsPositionGridBinding;
import com.torvatec.cnrd.feature.hud.databinding.HudDeveloperFragmentBinding;
import com.torvatec.cnrd.feature.hud.databinding.HudOnboardingFragmentBinding;
import com.torvatec.cnrd.feature.hud.databinding.HudPreviewLanesFragmentBinding;
import com.torvatec.cnrd.feature.hud.databinding.ImageSelectionFragmentBinding;
import com.torvatec.cnrd.feature.hud.databinding.LandscapeConhubHudLayoutFragmentBinding;
import com.torvatec.cnrd.feature.hud.databinding.MonaConhubHudLayoutFragmentBinding;
import com.torvatec.cnrd.feature.hud.databinding.OtaUpdateProgressFragmentBinding;
import com.torvatec.cnrd.feature.hud.databinding.ViewImageItemBinding;

import java.util.ArrayList;
import java.util.List;

import resources.HudLayout;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Global layout resource id to the local id in LayoutIds; written only in the static block, then
   * read by both getDataBinder overloads.
   */
  private static final SparseIntArray layoutIds;

  @Override
  public List collectDependencies() {
    // Capacity 2 matches the two mappers added.
    List<DataBinderMapper> result = new ArrayList<>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view,
      int layoutId) {
    // For example, HudLayout.view_image_item gives 12 (LayoutIds.viewImageItem), while any layout
    // not put in the static block gives 0 and falls through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view has no tag is treated as an error rather than a miss, so only
      // unknown layouts reach the null return.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case needs the tag to equal exactly the "layout/<name>_0" string for its layout; a
      // layout id that maps here but whose tag differs throws IllegalArgumentException naming the
      // received tag.
      switch(localizedLayoutId) {
        case  LayoutIds.activityHudOnboarding: {
          // equals is called on the literal, so a non-String tag just fails the comparison and
          // reaches the throw below.
          if("layout/activity_hud_onboarding_0".equals(tag)) {
            return new HudOnboardingActivityBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_hud_onboarding is invalid. Received: " + tag);
        }
        case  LayoutIds.fragmentConhubHudSettings: {
          if("layout/fragment_conhub_hud_settings_0".equals(tag)) {
            return new ConhubHudSettingsFragmentBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_conhub_hud_settings is invalid. Received: " + tag);
        }
        case  LayoutIds.fragmentConhubHudSettingsPosition: {
          if("layout/fragment_conhub_hud_settings_position_0".equals(tag)) {
            return new ConhubHudSettingsPositionBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_conhub_hud_settings_position is invalid. Received: " + tag);
        }
        case  LayoutIds.fragmentConhubHudSettingsPositionGrid: {
          if("layout/fragment_conhub_hud_settings_position_grid_0".equals(tag)) {
            return new ConhubHudSettingsPositionGridBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_conhub_hud_settings_position_grid is invalid. Received: " + tag);
        }
        case  LayoutIds.fragmentHudDeveloper: {
          if("layout/fragment_hud_developer_0".equals(tag)) {
            return new HudDeveloperFragmentBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hud_developer is invalid. Received: " + tag);
        }
        case  LayoutIds.fragmentHudOnboarding: {
          if("layout/fragment_hud_onboarding_0".equals(tag)) {
            return new HudOnboardingFragmentBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hud_onboarding is invalid. Received: " + tag);
        }
        case  LayoutIds.fragmentHudPreviewLanes: {
          if("layout/fragment_hud_preview_lanes_0".equals(tag)) {
            return new HudPreviewLanesFragmentBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hud_preview_lanes is invalid. Received: " + tag);
        }
        case  LayoutIds.fragmentImageSelection: {
          if("layout/fragment_image_selection_0".equals(tag)) {
            return new ImageSelectionFragmentBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_selection is invalid. Received: " + tag);
        }
        case  LayoutIds.fragmentLandscapeConhubHudLayout: {
          if("layout/fragment_landscape_conhub_hud_layout_0".equals(tag)) {
            return new LandscapeConhubHudLayoutFragmentBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_landscape_conhub_hud_layout is invalid. Received: " + tag);
        }
        case  LayoutIds.fragmentMonaConhubHudLayout: {
          if("layout/fragment_mona_conhub_hud_layout_0".equals(tag)) {
            return new MonaConhubHudLayoutFragmentBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mona_conhub_hud_layout is invalid. Received: " + tag);
        }
        case  LayoutIds.fragmentOtaUpdateProgress: {
          if("layout/fragment_ota_update_progress_0".equals(tag)) {
            return new OtaUpdateProgressFragmentBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ota_update_progress is invalid. Received: " + tag);
        }
        case  LayoutIds.viewImageItem: {
          if("layout/view_image_item_0".equals(tag)) {
            return new ViewImageItemBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for view_image_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from the table, because every case either returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views,
      int layoutId) {
    // Returns null before views[0] is read, so an empty array never throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No cases here, so even a known layout with a tagged first view returns null from this
      // overload; only the single-view overload creates bindings.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  static {
    // Capacity 12 for the twelve entries below; each key must be distinct, since a second put with
    // the same key would replace the earlier local id.
    layoutIds = new SparseIntArray(12);
    layoutIds.put(HudLayout.activity_hud_onboarding, LayoutIds.activityHudOnboarding);
    layoutIds.put(HudLayout.fragment_conhub_hud_settings, LayoutIds.fragmentConhubHudSettings);
    layoutIds.put(HudLayout.fragment_conhub_hud_settings_position, LayoutIds.fragmentConhubHudSettingsPosition);
    layoutIds.put(HudLayout.fragment_conhub_hud_settings_position_grid, LayoutIds.fragmentConhubHudSettingsPositionGrid);
    layoutIds.put(HudLayout.fragment_hud_developer, LayoutIds.fragmentHudDeveloper);
    layoutIds.put(HudLayout.fragment_hud_onboarding, LayoutIds.fragmentHudOnboarding);
    layoutIds.put(HudLayout.fragment_hud_preview_lanes, LayoutIds.fragmentHudPreviewLanes);
    layoutIds.put(HudLayout.fragment_image_selection, LayoutIds.fragmentImageSelection);
    layoutIds.put(HudLayout.fragment_landscape_conhub_hud_layout, LayoutIds.fragmentLandscapeConhubHudLayout);
    layoutIds.put(HudLayout.fragment_mona_conhub_hud_layout, LayoutIds.fragmentMonaConhubHudLayout);
    layoutIds.put(HudLayout.fragment_ota_update_progress, LayoutIds.fragmentOtaUpdateProgress);
    layoutIds.put(HudLayout.view_image_item, LayoutIds.viewImageItem);
  }

  // Local ids this mapper assigns to the layouts of this module.
  private static final class LayoutIds {
    /**
     * Ids start at 1 because 0 is what SparseIntArray.get returns for a missing key, and the
     * getDataBinder check treats only values above 0 as hits; each value must be unique and match
     * its case label.
     */
    static final int activityHudOnboarding = 1;
    static final int fragmentConhubHudSettings = 2;
    static final int fragmentConhubHudSettingsPosition = 3;
    static final int fragmentConhubHudSettingsPositionGrid = 4;
    static final int fragmentHudDeveloper = 5;
    static final int fragmentHudOnboarding = 6;
    static final int fragmentHudPreviewLanes = 7;
    static final int fragmentImageSelection = 8;
    static final int fragmentLandscapeConhubHudLayout = 9;
    static final int fragmentMonaConhubHudLayout = 10;
    static final int fragmentOtaUpdateProgress = 11;
    static final int viewImageItem = 12;
  }
}
