/*
 * Turns an inflated layout into this module's data binding object for it. getDataBinder first
 * turns the layout resource id into a small local number through layoutIdLookup. It then checks
 * that the root view's tag names the same layout with a _0 suffix before it builds the matching
 * binding class. A wrong tag throws, and an unlisted layout gives null. collectDependencies
 * returns the mappers of two other modules, while getLayoutId and convertBrIdToString return 0 and
 * null whatever they are given.
 */
package com.torvatec.cnrd.feature.conhub;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.conhub.binding.ColorPickerContentBinding;
import com.torvatec.cnrd.feature.conhub.binding.ConHubDeviceStatusBinding;
import com.torvatec.cnrd.feature.conhub.binding.ConHubIconsBinding;
import com.torvatec.cnrd.feature.conhub.binding.ConHubListBinding;
import com.torvatec.cnrd.feature.conhub.binding.ConHubMainFragmentBinding;
import com.torvatec.cnrd.feature.conhub.binding.ConHubPagerContentBinding;
import com.torvatec.cnrd.feature.conhub.binding.ConHubScannedItemBinding;
import com.torvatec.cnrd.feature.conhub.binding.ConHubSettingsJacketBinding;
import com.torvatec.cnrd.feature.conhub.binding.CradleSettingsBinding;
import com.torvatec.cnrd.feature.conhub.binding.HudSettingsBinding2;
import com.torvatec.cnrd.feature.conhub.binding.InfoTextBinding;
import com.torvatec.cnrd.feature.conhub.databinding.ConHubSpinnerBinding;
import com.torvatec.connride.databinding.SingleFrameBinding;
import com.torvatec.cnrd.feature.conhub.binding.StartConhubCardBinding;
import com.torvatec.cnrd.feature.conhub.binding.ViewQuickSettingEntryBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 18 and must stay positive and distinct, because
   * getDataBinder treats a 0 from layoutIdLookup as an unknown layout. A new layout needs a new
   * number here, a put in the static block and a case in getDataBinder.
   */
  private static final int LAYOUT_CONHUBCRADLESETTINGSBINDING = 1;

  private static final int LAYOUT_CONHUBHUDSETTINGSBINDING = 2;

  private static final int LAYOUT_CONHUBHUDSETTINGSPOSITIONBINDING = 3;

  private static final int LAYOUT_CONHUBJACKETSETTINGSBINDING = 4;

  private static final int LAYOUT_CONHUBMAINFRAGMENTBINDING = 5;

  private static final int LAYOUT_CONHUBSCANBINDING = 6;

  private static final int LAYOUT_CONHUBSCANNEDDEVICEBINDING = 7;

  private static final int LAYOUT_CONHUBSCANNEDLISTBINDING = 8;

  private static final int LAYOUT_CONHUBSETTINGSCRADLENEWBINDING = 9;

  private static final int LAYOUT_CONHUBSETTINGSJACKETBINDING = 10;

  private static final int LAYOUT_STARTCONHUBCARDBINDING = 11;

  private static final int LAYOUT_VIEWQUICKSETTINGENTRYBINDING = 12;

  /** A page of the landscape quick settings, which InfoTextFragment inflates. */
  private static final int LAYOUT_CONHUBINFOTEXTBINDING = 13;

  /** The landscape spinner quick-settings pages: their pager and their frame. */
  private static final int LAYOUT_CONHUBSPINNERBINDING = 14;

  private static final int LAYOUT_CONHUBSPINNERCONTAINERBINDING = 15;

  /** The jacket's feature guide, which JacketFeatureGuidelineActivity sets as its content. */
  private static final int LAYOUT_JACKETFEATUREGUIDELINEBINDING = 16;

  /** The cradle's connection guide, which LandscapeDeviceConnectionGuidelineActivity sets as its content. */
  private static final int LAYOUT_GUIDELINEACTIVITYBINDING = 17;

  /** ConHub's connection guide of a device type, which DeviceConnectionGuidelineActivity sets as its content. */
  private static final int LAYOUT_ACTIVITYDEVICECONNECTIONGUIDELINEBINDING = 18;

  /**
   * The initial capacity of 12 is only a size hint; SparseIntArray grows as the eighteen entries
   * are put.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(12);

  static {
    // Each layout is listed once, and the number it gets decides which binding class getDataBinder
    // builds for it. For example, conhub_item becomes 7 and so ConHubDeviceStatusBinding.
    layoutIdLookup.put(R.layout.conhub_fragment_cradle_settings, LAYOUT_CONHUBCRADLESETTINGSBINDING);
    layoutIdLookup.put(R.layout.conhub_fragment_hud_settings, LAYOUT_CONHUBHUDSETTINGSBINDING);
    layoutIdLookup.put(R.layout.conhub_fragment_hud_settings_position, LAYOUT_CONHUBHUDSETTINGSPOSITIONBINDING);
    layoutIdLookup.put(R.layout.conhub_fragment_jacket_settings, LAYOUT_CONHUBJACKETSETTINGSBINDING);
    layoutIdLookup.put(R.layout.conhub_fragment_main, LAYOUT_CONHUBMAINFRAGMENTBINDING);
    layoutIdLookup.put(R.layout.conhub_fragment_scan, LAYOUT_CONHUBSCANBINDING);
    layoutIdLookup.put(R.layout.conhub_item, LAYOUT_CONHUBSCANNEDDEVICEBINDING);
    layoutIdLookup.put(R.layout.conhub_item_content, LAYOUT_CONHUBSCANNEDLISTBINDING);
    layoutIdLookup.put(R.layout.conhub_landscape_fragment_cradle_quick_settings, LAYOUT_CONHUBSETTINGSCRADLENEWBINDING);
    layoutIdLookup.put(R.layout.jacket_color_field, LAYOUT_CONHUBSETTINGSJACKETBINDING);
    layoutIdLookup.put(R.layout.start_conhub_card, LAYOUT_STARTCONHUBCARDBINDING);
    layoutIdLookup.put(R.layout.view_quick_setting_entry, LAYOUT_VIEWQUICKSETTINGENTRYBINDING);
    layoutIdLookup.put(R.layout.conhub_info_text, LAYOUT_CONHUBINFOTEXTBINDING);
    layoutIdLookup.put(R.layout.conhub_spinner, LAYOUT_CONHUBSPINNERBINDING);
    layoutIdLookup.put(R.layout.conhub_spinner_container, LAYOUT_CONHUBSPINNERCONTAINERBINDING);
    layoutIdLookup.put(R.layout.jacket_feature_guideline, LAYOUT_JACKETFEATUREGUIDELINEBINDING);
    layoutIdLookup.put(R.layout.guideline_activity, LAYOUT_GUIDELINEACTIVITYBINDING);
    layoutIdLookup.put(R.layout.activity_device_connection_guideline, LAYOUT_ACTIVITYDEVICECONNECTIONGUIDELINEBINDING);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new  androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.DataBinderMapperImpl());
    return result;
  }

  /**
   * Example: for R.layout.conhub_item the lookup gives 7, the tag must equal layout/conhub_item_0,
   * and a ConHubDeviceStatusBinding is built. With any other tag, an IllegalArgumentException
   * quoting the received tag is thrown.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so a layout not listed above skips the
    // switch and ends in null.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // A listed layout whose root has no tag cannot be matched, so it fails here at once instead
      // of reaching the tag comparison.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with String.equals against the Object tag, so a tag of another type
      // fails the same way as another layout's name.
      switch(localizedLayoutId) {
        case  LAYOUT_CONHUBCRADLESETTINGSBINDING: {
          if("layout/conhub_fragment_cradle_settings_0".equals(tag)) {
            return new CradleSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_fragment_cradle_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBHUDSETTINGSBINDING: {
          if("layout/conhub_fragment_hud_settings_0".equals(tag)) {
            return new HudSettingsBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_fragment_hud_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBHUDSETTINGSPOSITIONBINDING: {
          if("layout/conhub_fragment_hud_settings_position_0".equals(tag)) {
            return new ConHubIconsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_fragment_hud_settings_position is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBJACKETSETTINGSBINDING: {
          if("layout/conhub_fragment_jacket_settings_0".equals(tag)) {
            return new ColorPickerContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_fragment_jacket_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBMAINFRAGMENTBINDING: {
          if("layout/conhub_fragment_main_0".equals(tag)) {
            return new ConHubMainFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBSCANBINDING: {
          if("layout/conhub_fragment_scan_0".equals(tag)) {
            return new ConHubListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_fragment_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBSCANNEDDEVICEBINDING: {
          if("layout/conhub_item_0".equals(tag)) {
            return new ConHubDeviceStatusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBSCANNEDLISTBINDING: {
          if("layout/conhub_item_content_0".equals(tag)) {
            return new ConHubScannedItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_item_content is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBSETTINGSCRADLENEWBINDING: {
          if("layout/conhub_landscape_fragment_cradle_quick_settings_0".equals(tag)) {
            return new ConHubPagerContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_landscape_fragment_cradle_quick_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBSETTINGSJACKETBINDING: {
          if("layout/jacket_color_field_0".equals(tag)) {
            return new ConHubSettingsJacketBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for jacket_color_field is invalid. Received: " + tag);
        }
        case  LAYOUT_STARTCONHUBCARDBINDING: {
          if("layout/start_conhub_card_0".equals(tag)) {
            return new StartConhubCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for start_conhub_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWQUICKSETTINGENTRYBINDING: {
          if("layout/view_quick_setting_entry_0".equals(tag)) {
            return new ViewQuickSettingEntryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_quick_setting_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBINFOTEXTBINDING: {
          if("layout/conhub_info_text_0".equals(tag)) {
            return new InfoTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_info_text is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBSPINNERBINDING: {
          if("layout/conhub_spinner_0".equals(tag)) {
            // ConHubSpinnerBinding comes from the databinding subpackage rather than the binding
            // subpackage used by most cases.
            return new ConHubSpinnerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_spinner is invalid. Received: " + tag);
        }
        case  LAYOUT_CONHUBSPINNERCONTAINERBINDING: {
          if("layout/conhub_spinner_container_0".equals(tag)) {
            // The spinner container reuses SingleFrameBinding from the connride module instead of
            // a binding class of its own.
            return new SingleFrameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conhub_spinner_container is invalid. Received: " + tag);
        }
        case  LAYOUT_JACKETFEATUREGUIDELINEBINDING: {
          if("layout/jacket_feature_guideline_0".equals(tag)) {
            // This case and the two after it name their binding classes in full because those
            // classes live in other packages; the guideline_activity binding sits in the cradle
            // feature's package.
            return new com.torvatec.cnrd.feature.conhub.fragment.settings.jacket.databinding.JacketFeatureGuidelineBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for jacket_feature_guideline is invalid. Received: " + tag);
        }
        case  LAYOUT_GUIDELINEACTIVITYBINDING: {
          if("layout/guideline_activity_0".equals(tag)) {
            return new com.torvatec.cnrd.feature.cradle.databinding.GuidelineActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for guideline_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICECONNECTIONGUIDELINEBINDING: {
          if("layout/activity_device_connection_guideline_0".equals(tag)) {
            return new com.torvatec.cnrd.feature.conhub.databinding.ActivityDeviceConnectionGuidelineBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_connection_guideline is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts missing from layoutIdLookup; null tells the caller this mapper has
    // no binding for them.
    return null;
  }

  /**
   * For a multi-root layout, null or empty input gives null, and a listed layout whose first view
   * has no tag throws. Every other call returns null, so no binding is built here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Returns 0 for any tag, so a tag cannot be turned back into a layout id through this mapper.
   */
  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  /**
   * Returns null for any id; no BR id is turned into a name here.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

}
