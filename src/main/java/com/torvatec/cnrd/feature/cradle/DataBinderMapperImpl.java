/*
 * Maps this module's layout resource ids to binding objects for the androidx data binding library,
 * and maps layout tag strings back to layout ids. A static SparseIntArray turns each R.layout id
 * into a private index from 1 to 52. getDataBinder splits that index into blocks of 50 and passes
 * it to one of two creation methods. Each creation method checks the root view's tag against the
 * expected "layout/<name>_0" string before it builds the binding class chosen for that layout. Two
 * nested holder classes serve the other directions: binding variable ids to names, and tag strings
 * to R.layout ids. All tables are filled in static initializers, and the methods here only read
 * them afterwards.
 */
package com.torvatec.cnrd.feature.cradle;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.databinding.BikeInfoBinding2;
import com.torvatec.cnrd.feature.cradle.databinding.BikeInfoItemContentBinding;
import com.torvatec.cnrd.feature.cradle.databinding.BikeInfoTileBindingImpl;
import com.torvatec.cnrd.feature.cradle.databinding.CradleControlsBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleControlsBindingImpl;
import com.torvatec.cnrd.feature.cradle.databinding.CradleConhubBindingImpl;
import com.torvatec.cnrd.feature.cradle.databinding.CradleDeviceInfoBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleFragmentBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleGifOverlayBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleGuidanceBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleHeaderBindingImpl;
import com.torvatec.cnrd.feature.cradle.databinding.CradleHomeBindingImpl;
import com.torvatec.cnrd.feature.cradle.databinding.CradleIconsBindingImpl;
import com.torvatec.cnrd.feature.cradle.databinding.CradleImageLayoutBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleImageTextBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleKeypadBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleMainBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleMapScaleBinding2;
import com.torvatec.cnrd.feature.cradle.databinding.CradleMapSearchResultTitleBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleNavigationInfoBinding2;
import com.torvatec.cnrd.feature.cradle.databinding.CradleNavigationInfoBindingImpl;
import com.torvatec.cnrd.feature.cradle.databinding.CradleNavigationInfoBindingImpl2;
import com.torvatec.cnrd.feature.cradle.databinding.CradleNavigationOverlayBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleNavigationOverlayCompassBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleOptionsFormBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradlePagerBinding2;
import com.torvatec.cnrd.feature.cradle.databinding.CradleProgressBinding2;
import com.torvatec.cnrd.feature.cradle.databinding.CradleRadioItemBindingImpl;
import com.torvatec.cnrd.feature.cradle.databinding.CradleRouteOverlayContentBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleScrollViewBindingImpl;
import com.torvatec.cnrd.feature.cradle.databinding.CradleScrollViewBindingImpl2;
import com.torvatec.cnrd.feature.cradle.databinding.CradleSearchResultBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleSettingsItemBindingImpl;
import com.torvatec.cnrd.feature.cradle.databinding.CradleSettingsItemSwitchFunctionBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleSettingsItemTitleBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleStatusBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleStatusBinding2;
import com.torvatec.cnrd.feature.cradle.databinding.CradleSummaryBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleTextBinding3;
import com.torvatec.cnrd.feature.cradle.databinding.CradleTextItemBindingImpl;
import com.torvatec.cnrd.feature.cradle.databinding.CradleTextPairBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleViewBinding;
import com.torvatec.cnrd.feature.cradle.databinding.CradleViewPagerBinding;
import com.torvatec.cnrd.feature.cradle.databinding.FragmentCradleHomeBinding;
import com.torvatec.cnrd.feature.cradle.databinding.FragmentCradleListBinding;
import com.torvatec.cnrd.feature.cradle.databinding.FrameBinding;
import com.torvatec.cnrd.feature.cradle.databinding.NavigationInfoBinding;
import com.torvatec.cnrd.feature.cradle.databinding.ProgressBinding;
import com.torvatec.cnrd.feature.cradle.databinding.StatusCardClickableBinding;
import com.torvatec.cnrd.feature.cradle.databinding.UnitTextBinding;
import com.torvatec.cnrd.feature.cradle.databinding.ViewCradleConhubItemBinding;
import com.torvatec.cnrd.feature.cradle.databinding.ViewCradleConhubTitleBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state. Every method works only on the static tables, so separate instances
 * behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private indices run from 1 to 52 without gaps, in alphabetical order of the layout names. 0 is
   * left unused because SparseIntArray.get returns 0 for a missing key, and getDataBinder treats
   * any value not above 0 as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYCRADLE = 1;

  private static final int LAYOUT_ACTIVITYCRADLEONBOARDING = 2;

  private static final int LAYOUT_CRADLEMAPSEARCHRESULTCONTENT = 3;

  private static final int LAYOUT_CRADLEMAPSEARCHRESULTTITLE = 4;

  private static final int LAYOUT_CRADLENAVIGATIONOVERLAYCOMPASS = 5;

  private static final int LAYOUT_CRADLENAVIGATIONOVERLAYGUIDANCE = 6;

  private static final int LAYOUT_CRADLENAVIGATIONOVERLAYGUIDANCEPREVIEW = 7;

  private static final int LAYOUT_CRADLENAVIGATIONOVERLAYRIGHT = 8;

  private static final int LAYOUT_CRADLENAVIGATIONOVERLAYROUTECALCULATION = 9;

  private static final int LAYOUT_CRADLENAVIGATIONOVERLAYROUTEINFO = 10;

  private static final int LAYOUT_CRADLENAVIGATIONOVERLAYSCALE = 11;

  private static final int LAYOUT_CRADLENAVIGATIONOVERLAYSPEEDLIMIT = 12;

  private static final int LAYOUT_CRADLENAVIGATIONOVERLAYSTREETNAME = 13;

  private static final int LAYOUT_CRADLESETTINGSITEMDIVIDER = 14;

  private static final int LAYOUT_CRADLESETTINGSITEMOPTION = 15;

  private static final int LAYOUT_CRADLESETTINGSITEMSUBMENU = 16;

  private static final int LAYOUT_CRADLESETTINGSITEMSWITCHFUNCTION = 17;

  private static final int LAYOUT_CRADLESETTINGSITEMTITLE = 18;

  private static final int LAYOUT_CRADLEWAYPOINTPREVIEWITEM = 19;

  /**
   * Index 20: its layout is bound to CradleControlsBinding, a different type from the
   * CradleControlsBindingImpl used for index 2.
   */
  private static final int LAYOUT_DEVELOPERFRAGMENTCRADLE = 20;

  private static final int LAYOUT_DEVICEINFOROW = 21;

  private static final int LAYOUT_FRAGMENTBLEDEVICEINFO = 22;

  private static final int LAYOUT_FRAGMENTCRADLEADDRESSINPUT = 23;

  private static final int LAYOUT_FRAGMENTCRADLEALTERNATIVEROUTENAVIGATION = 24;

  private static final int LAYOUT_FRAGMENTCRADLEBIKEINFO = 25;

  private static final int LAYOUT_FRAGMENTCRADLEBIKEINFOANGLE = 26;

  private static final int LAYOUT_FRAGMENTCRADLEBIKEINFOTILES = 27;

  private static final int LAYOUT_FRAGMENTCRADLECONNECTIONDEBUG = 28;

  private static final int LAYOUT_FRAGMENTCRADLEHOME = 29;

  private static final int LAYOUT_FRAGMENTCRADLELIST = 30;

  private static final int LAYOUT_FRAGMENTCRADLENAVIGATION = 31;

  private static final int LAYOUT_FRAGMENTCRADLENAVIGATIONSETTINGS = 32;

  private static final int LAYOUT_FRAGMENTCRADLEONBOARDING = 33;

  private static final int LAYOUT_FRAGMENTCRADLESETTINGS = 34;

  private static final int LAYOUT_FRAGMENTLANDSCAPECONHUB = 35;

  private static final int LAYOUT_FRAGMENTMANAGECRADLESETTINGS = 36;

  private static final int LAYOUT_STARTCRADLEMODECARD = 37;

  private static final int LAYOUT_VIEWCALCULATEALTERNATIVEROUTEPOPUP = 38;

  private static final int LAYOUT_VIEWCRADLEACCELERATIONTILE = 39;

  private static final int LAYOUT_VIEWCRADLEBIKEINFOTILE = 40;

  private static final int LAYOUT_VIEWCRADLECONHUBENTRY = 41;

  private static final int LAYOUT_VIEWCRADLECONHUBITEM = 42;

  private static final int LAYOUT_VIEWCRADLECONHUBTITLE = 43;

  private static final int LAYOUT_VIEWCRADLEHOMECARD = 44;

  private static final int LAYOUT_VIEWCRADLEHOMECONHUBDEVICES = 45;

  private static final int LAYOUT_VIEWCRADLEINPUTOVERLAY = 46;

  private static final int LAYOUT_VIEWCRADLEMENUCARD = 47;

  private static final int LAYOUT_VIEWCRADLEMMCTUTORIALOVERLAY = 48;

  private static final int LAYOUT_VIEWCRADLETOASTOVERLAY = 49;

  /**
   * Index 50 is the last one handled by createLayoutBinding, since (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_VIEWDESTINATIONSITEM = 50;

  /**
   * (51 - 1) / 50 = 1, so this index and 52 go to createExtraBinding. A new layout numbered 53
   * would also go there, because (53 - 1) / 50 = 1, and it would need its own case in that method.
   */
  private static final int LAYOUT_VIEWPERMISSIONSWARNING = 51;

  /**
   * Highest index. It matches the 52 used as the initial capacity of both layout tables.
   */
  private static final int LAYOUT_VIEWSIDEMENUITEM = 52;

  /**
   * Keys are R.layout resource ids and values are the private indices above. The 52 is only a
   * starting capacity, because SparseIntArray grows when more entries are put.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(52);

  static {
    // Each put links one resource id to its index. If a layout were listed in InnerLayoutIdLookup
    // but not here, getLayoutId would return a nonzero id for it while getDataBinder returned null
    // for that id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.activity_cradle, LAYOUT_ACTIVITYCRADLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.activity_cradle_onboarding, LAYOUT_ACTIVITYCRADLEONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_map_search_result_content, LAYOUT_CRADLEMAPSEARCHRESULTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_map_search_result_title, LAYOUT_CRADLEMAPSEARCHRESULTTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_compass, LAYOUT_CRADLENAVIGATIONOVERLAYCOMPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_guidance, LAYOUT_CRADLENAVIGATIONOVERLAYGUIDANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_guidance_preview, LAYOUT_CRADLENAVIGATIONOVERLAYGUIDANCEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_right, LAYOUT_CRADLENAVIGATIONOVERLAYRIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_route_calculation, LAYOUT_CRADLENAVIGATIONOVERLAYROUTECALCULATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_route_info, LAYOUT_CRADLENAVIGATIONOVERLAYROUTEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_scale, LAYOUT_CRADLENAVIGATIONOVERLAYSCALE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_speed_limit, LAYOUT_CRADLENAVIGATIONOVERLAYSPEEDLIMIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_street_name, LAYOUT_CRADLENAVIGATIONOVERLAYSTREETNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_settings_item_divider, LAYOUT_CRADLESETTINGSITEMDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_settings_item_option, LAYOUT_CRADLESETTINGSITEMOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_settings_item_submenu, LAYOUT_CRADLESETTINGSITEMSUBMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_settings_item_switch_function, LAYOUT_CRADLESETTINGSITEMSWITCHFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_settings_item_title, LAYOUT_CRADLESETTINGSITEMTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.cradle_waypoint_preview_item, LAYOUT_CRADLEWAYPOINTPREVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.developer_fragment_cradle, LAYOUT_DEVELOPERFRAGMENTCRADLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.device_info_row, LAYOUT_DEVICEINFOROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_ble_device_info, LAYOUT_FRAGMENTBLEDEVICEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_address_input, LAYOUT_FRAGMENTCRADLEADDRESSINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_alternative_route_navigation, LAYOUT_FRAGMENTCRADLEALTERNATIVEROUTENAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_bike_info, LAYOUT_FRAGMENTCRADLEBIKEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_bike_info_angle, LAYOUT_FRAGMENTCRADLEBIKEINFOANGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_bike_info_tiles, LAYOUT_FRAGMENTCRADLEBIKEINFOTILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_connection_debug, LAYOUT_FRAGMENTCRADLECONNECTIONDEBUG);
    // fragment_cradle_home gets index 29, which falls in the first block: (29 - 1) / 50 = 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_home, LAYOUT_FRAGMENTCRADLEHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_list, LAYOUT_FRAGMENTCRADLELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_navigation, LAYOUT_FRAGMENTCRADLENAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_navigation_settings, LAYOUT_FRAGMENTCRADLENAVIGATIONSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_onboarding, LAYOUT_FRAGMENTCRADLEONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_settings, LAYOUT_FRAGMENTCRADLESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_landscape_conhub, LAYOUT_FRAGMENTLANDSCAPECONHUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.fragment_manage_cradle_settings, LAYOUT_FRAGMENTMANAGECRADLESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.start_cradle_mode_card, LAYOUT_STARTCRADLEMODECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_calculate_alternative_route_popup, LAYOUT_VIEWCALCULATEALTERNATIVEROUTEPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_acceleration_tile, LAYOUT_VIEWCRADLEACCELERATIONTILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_bike_info_tile, LAYOUT_VIEWCRADLEBIKEINFOTILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_conhub_entry, LAYOUT_VIEWCRADLECONHUBENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_conhub_item, LAYOUT_VIEWCRADLECONHUBITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_conhub_title, LAYOUT_VIEWCRADLECONHUBTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_home_card, LAYOUT_VIEWCRADLEHOMECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_home_conhub_devices, LAYOUT_VIEWCRADLEHOMECONHUBDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_input_overlay, LAYOUT_VIEWCRADLEINPUTOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_menu_card, LAYOUT_VIEWCRADLEMENUCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_mmc_tutorial_overlay, LAYOUT_VIEWCRADLEMMCTUTORIALOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_toast_overlay, LAYOUT_VIEWCRADLETOASTOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_destinations_item, LAYOUT_VIEWDESTINATIONSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_permissions_warning, LAYOUT_VIEWPERMISSIONSWARNING);
    // Last put. If two puts used the same resource id, the later one would replace the earlier
    // index, because SparseIntArray keeps one value per key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.cnrd.feature.cradle.R.layout.view_side_menu_item, LAYOUT_VIEWSIDEMENUITEM);
  }

  /**
   * Returns a new list with new mapper instances on each call. The library's base adapters mapper
   * comes first, then two mappers from other packages of the app. The capacity of 3 matches the
   * three adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // The list keeps the order in which the mappers are added.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.lin.service.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves the resource id to a private index, then sends the index to a creation method.
   * Returns null for any layout id absent from INTERNAL_LAYOUT_ID_LOOKUP.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, for example a layout id from
    // another module, and 0 fails the test on the next line.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. For an unknown layout the view is never touched,
      // so a view without a tag gives null there and no exception.
      final Object tag = view.getTag();
      // For a known layout, a root view with no tag throws a RuntimeException, not a null result,
      // and this happens before any creation method runs.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50 per creation method.
      switch((localizedLayoutId-1)/50) {
        // Indices 1 to 50, since (1 - 1) / 50 = 0 and (50 - 1) / 50 = 0.
        case 0: {
          return createLayoutBinding(component, view, localizedLayoutId, tag);
        }
        // Indices 51 to 100. Only 51 and 52 exist: (51 - 1) / 50 = 1 and (52 - 1) / 50 = 1.
        case 1: {
          return createExtraBinding(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for an unknown layout, and for any index above 100, because a quotient of 2 or more
    // has no case in the switch.
    return null;
  }

  /**
   * Builds the binding for indices 1 to 50. Each case accepts only the exact tag string of its
   * layout, compared with String.equals, so a tag that is not a String also fails. Any other tag
   * throws an IllegalArgumentException that names the layout and the tag received. The tag is
   * never null here because getDataBinder rejects that first.
   */
  private ViewDataBinding createLayoutBinding(DataBindingComponent bindingComponent, View view,
      int internalId, Object tag) {
    // The binding type for each case is fixed here and is not taken from the layout name. Renaming
    // a layout therefore means changing the tag literal, the message, the lookup entries and
    // InnerLayoutIdLookup together.
    switch(internalId) {
      case  LAYOUT_ACTIVITYCRADLE: {
        if("layout/activity_cradle_0".equals(tag)) {
          return new CradleMainBinding(bindingComponent, view);
        }
        // The message includes the received tag. For example, a root inflated from
        // fragment_cradle_home but passed with the activity_cradle id reports "Received:
        // layout/fragment_cradle_home_0".
        throw new IllegalArgumentException("The tag for activity_cradle is invalid. Received: " + tag);
      }
      // activity_cradle_onboarding is bound to CradleControlsBindingImpl, while
      // developer_fragment_cradle further down is bound to CradleControlsBinding; they are two
      // separate types.
      case  LAYOUT_ACTIVITYCRADLEONBOARDING: {
        if("layout/activity_cradle_onboarding_0".equals(tag)) {
          return new CradleControlsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_cradle_onboarding is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLEMAPSEARCHRESULTCONTENT: {
        if("layout/cradle_map_search_result_content_0".equals(tag)) {
          return new CradleHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_map_search_result_content is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLEMAPSEARCHRESULTTITLE: {
        if("layout/cradle_map_search_result_title_0".equals(tag)) {
          return new CradleMapSearchResultTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_map_search_result_title is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLENAVIGATIONOVERLAYCOMPASS: {
        if("layout/cradle_navigation_overlay_compass_0".equals(tag)) {
          return new CradleNavigationOverlayCompassBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_navigation_overlay_compass is invalid. Received: " + tag);
      }
      // Three layouts use differently named navigation info types. Guidance uses
      // CradleNavigationInfoBindingImpl2, route_info uses CradleNavigationInfoBinding2 and
      // fragment_cradle_navigation uses CradleNavigationInfoBindingImpl. Each case must keep its
      // own type.
      case  LAYOUT_CRADLENAVIGATIONOVERLAYGUIDANCE: {
        if("layout/cradle_navigation_overlay_guidance_0".equals(tag)) {
          return new CradleNavigationInfoBindingImpl2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_navigation_overlay_guidance is invalid. Received: " + tag);
      }
      // guidance_preview is bound to CradleStatusBinding, and the toast overlay at index 49 is
      // bound to CradleStatusBinding2.
      case  LAYOUT_CRADLENAVIGATIONOVERLAYGUIDANCEPREVIEW: {
        if("layout/cradle_navigation_overlay_guidance_preview_0".equals(tag)) {
          return new CradleStatusBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_navigation_overlay_guidance_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLENAVIGATIONOVERLAYRIGHT: {
        if("layout/cradle_navigation_overlay_right_0".equals(tag)) {
          return new CradleNavigationOverlayBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_navigation_overlay_right is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLENAVIGATIONOVERLAYROUTECALCULATION: {
        if("layout/cradle_navigation_overlay_route_calculation_0".equals(tag)) {
          return new CradleProgressBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_navigation_overlay_route_calculation is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLENAVIGATIONOVERLAYROUTEINFO: {
        if("layout/cradle_navigation_overlay_route_info_0".equals(tag)) {
          return new CradleNavigationInfoBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_navigation_overlay_route_info is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLENAVIGATIONOVERLAYSCALE: {
        if("layout/cradle_navigation_overlay_scale_0".equals(tag)) {
          return new CradleMapScaleBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_navigation_overlay_scale is invalid. Received: " + tag);
      }
      // The speed limit overlay is bound to NavigationInfoBinding, and the street name overlay on
      // the next case is bound to UnitTextBinding. The types follow this table, not the layout
      // names.
      case  LAYOUT_CRADLENAVIGATIONOVERLAYSPEEDLIMIT: {
        if("layout/cradle_navigation_overlay_speed_limit_0".equals(tag)) {
          return new NavigationInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_navigation_overlay_speed_limit is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLENAVIGATIONOVERLAYSTREETNAME: {
        if("layout/cradle_navigation_overlay_street_name_0".equals(tag)) {
          return new UnitTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_navigation_overlay_street_name is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLESETTINGSITEMDIVIDER: {
        if("layout/cradle_settings_item_divider_0".equals(tag)) {
          return new CradleViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_settings_item_divider is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLESETTINGSITEMOPTION: {
        if("layout/cradle_settings_item_option_0".equals(tag)) {
          return new CradleRadioItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_settings_item_option is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLESETTINGSITEMSUBMENU: {
        if("layout/cradle_settings_item_submenu_0".equals(tag)) {
          return new CradleSettingsItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_settings_item_submenu is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLESETTINGSITEMSWITCHFUNCTION: {
        if("layout/cradle_settings_item_switch_function_0".equals(tag)) {
          return new CradleSettingsItemSwitchFunctionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_settings_item_switch_function is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLESETTINGSITEMTITLE: {
        if("layout/cradle_settings_item_title_0".equals(tag)) {
          return new CradleSettingsItemTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_settings_item_title is invalid. Received: " + tag);
      }
      case  LAYOUT_CRADLEWAYPOINTPREVIEWITEM: {
        if("layout/cradle_waypoint_preview_item_0".equals(tag)) {
          return new CradleTextItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cradle_waypoint_preview_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVELOPERFRAGMENTCRADLE: {
        if("layout/developer_fragment_cradle_0".equals(tag)) {
          return new CradleControlsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for developer_fragment_cradle is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVICEINFOROW: {
        if("layout/device_info_row_0".equals(tag)) {
          return new CradleTextPairBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for device_info_row is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBLEDEVICEINFO: {
        if("layout/fragment_ble_device_info_0".equals(tag)) {
          return new CradleDeviceInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ble_device_info is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCRADLEADDRESSINPUT: {
        if("layout/fragment_cradle_address_input_0".equals(tag)) {
          return new CradleSearchResultBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_address_input is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCRADLEALTERNATIVEROUTENAVIGATION: {
        if("layout/fragment_cradle_alternative_route_navigation_0".equals(tag)) {
          return new CradleRouteOverlayContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_alternative_route_navigation is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCRADLEBIKEINFO: {
        if("layout/fragment_cradle_bike_info_0".equals(tag)) {
          return new CradleViewPagerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_bike_info is invalid. Received: " + tag);
      }
      // The angle screen uses BikeInfoBinding2, the tile view at index 40 uses
      // BikeInfoTileBindingImpl and view_destinations_item uses BikeInfoItemContentBinding. These
      // are three distinct types.
      case  LAYOUT_FRAGMENTCRADLEBIKEINFOANGLE: {
        if("layout/fragment_cradle_bike_info_angle_0".equals(tag)) {
          return new BikeInfoBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_bike_info_angle is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCRADLEBIKEINFOTILES: {
        if("layout/fragment_cradle_bike_info_tiles_0".equals(tag)) {
          return new CradleFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_bike_info_tiles is invalid. Received: " + tag);
      }
      // The connection debug and navigation settings layouts use CradleScrollViewBindingImpl and
      // CradleScrollViewBindingImpl2 respectively.
      case  LAYOUT_FRAGMENTCRADLECONNECTIONDEBUG: {
        if("layout/fragment_cradle_connection_debug_0".equals(tag)) {
          return new CradleScrollViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_connection_debug is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCRADLEHOME: {
        if("layout/fragment_cradle_home_0".equals(tag)) {
          return new FragmentCradleHomeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_home is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCRADLELIST: {
        if("layout/fragment_cradle_list_0".equals(tag)) {
          return new FragmentCradleListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCRADLENAVIGATION: {
        if("layout/fragment_cradle_navigation_0".equals(tag)) {
          return new CradleNavigationInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_navigation is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCRADLENAVIGATIONSETTINGS: {
        if("layout/fragment_cradle_navigation_settings_0".equals(tag)) {
          return new CradleScrollViewBindingImpl2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_navigation_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCRADLEONBOARDING: {
        if("layout/fragment_cradle_onboarding_0".equals(tag)) {
          return new CradleGifOverlayBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_onboarding is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCRADLESETTINGS: {
        if("layout/fragment_cradle_settings_0".equals(tag)) {
          return new CradlePagerBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cradle_settings is invalid. Received: " + tag);
      }
      // fragment_landscape_conhub is bound to CradleGuidanceBinding.
      case  LAYOUT_FRAGMENTLANDSCAPECONHUB: {
        if("layout/fragment_landscape_conhub_0".equals(tag)) {
          return new CradleGuidanceBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_landscape_conhub is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMANAGECRADLESETTINGS: {
        if("layout/fragment_manage_cradle_settings_0".equals(tag)) {
          return new CradleOptionsFormBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_manage_cradle_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_STARTCRADLEMODECARD: {
        if("layout/start_cradle_mode_card_0".equals(tag)) {
          return new StatusCardClickableBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for start_cradle_mode_card is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCALCULATEALTERNATIVEROUTEPOPUP: {
        if("layout/view_calculate_alternative_route_popup_0".equals(tag)) {
          return new ProgressBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_calculate_alternative_route_popup is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCRADLEACCELERATIONTILE: {
        if("layout/view_cradle_acceleration_tile_0".equals(tag)) {
          return new CradleImageTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_cradle_acceleration_tile is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCRADLEBIKEINFOTILE: {
        if("layout/view_cradle_bike_info_tile_0".equals(tag)) {
          return new BikeInfoTileBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_cradle_bike_info_tile is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCRADLECONHUBENTRY: {
        if("layout/view_cradle_conhub_entry_0".equals(tag)) {
          return new CradleConhubBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_cradle_conhub_entry is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCRADLECONHUBITEM: {
        if("layout/view_cradle_conhub_item_0".equals(tag)) {
          return new ViewCradleConhubItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_cradle_conhub_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCRADLECONHUBTITLE: {
        if("layout/view_cradle_conhub_title_0".equals(tag)) {
          return new ViewCradleConhubTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_cradle_conhub_title is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCRADLEHOMECARD: {
        if("layout/view_cradle_home_card_0".equals(tag)) {
          return new CradleHomeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_cradle_home_card is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCRADLEHOMECONHUBDEVICES: {
        if("layout/view_cradle_home_conhub_devices_0".equals(tag)) {
          return new CradleIconsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_cradle_home_conhub_devices is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCRADLEINPUTOVERLAY: {
        if("layout/view_cradle_input_overlay_0".equals(tag)) {
          return new CradleKeypadBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_cradle_input_overlay is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCRADLEMENUCARD: {
        if("layout/view_cradle_menu_card_0".equals(tag)) {
          return new CradleTextBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_cradle_menu_card is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCRADLEMMCTUTORIALOVERLAY: {
        if("layout/view_cradle_mmc_tutorial_overlay_0".equals(tag)) {
          return new CradleSummaryBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_cradle_mmc_tutorial_overlay is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCRADLETOASTOVERLAY: {
        if("layout/view_cradle_toast_overlay_0".equals(tag)) {
          return new CradleStatusBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_cradle_toast_overlay is invalid. Received: " + tag);
      }
      // Index 50, the last case in this method. Index 51 or 52 passed here would reach the null
      // return below.
      case  LAYOUT_VIEWDESTINATIONSITEM: {
        if("layout/view_destinations_item_0".equals(tag)) {
          return new BikeInfoItemContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_destinations_item is invalid. Received: " + tag);
      }
    }
    // Only reached for an index with no case, such as 51 or 52. getDataBinder never sends those
    // indices here.
    return null;
  }

  /**
   * Second block, for indices 51 to 100. Only 51 and 52 have cases, and any other value in that
   * range returns null. The tag check and the exception follow the same pattern as
   * createLayoutBinding.
   */
  private ViewDataBinding createExtraBinding(DataBindingComponent bindingComponent, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // view_permissions_warning is bound to FrameBinding.
      case  LAYOUT_VIEWPERMISSIONSWARNING: {
        if("layout/view_permissions_warning_0".equals(tag)) {
          return new FrameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_permissions_warning is invalid. Received: " + tag);
      }
      // view_side_menu_item is bound to CradleImageLayoutBinding.
      case  LAYOUT_VIEWSIDEMENUITEM: {
        if("layout/view_side_menu_item_0".equals(tag)) {
          return new CradleImageLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_side_menu_item is invalid. Received: " + tag);
      }
    }
    // Reached for indices 53 to 100, none of which are assigned.
    return null;
  }

  /**
   * Array variant. Returns null when views is null or empty, and for any unknown layout. For a
   * known layout it only checks that the first view has a tag, throwing RuntimeException if not,
   * and then also returns null, so this mapper builds no binding from a view array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // The null and empty check comes first, so views[0] below cannot go out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view method; 0 means the layout is unknown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; later elements are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a binding variable id to its name through InnerBrLookup. For example, 30 gives
   * "viewModel" and 0 gives "_all". An id outside 0 to 32 gives null because SparseArray.get
   * returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int id) {
    return InnerBrLookup.sKeys.get(id);
  }

  /**
   * Reverse lookup from a tag string to the R.layout id. A null tag returns 0 without touching the
   * map. For example, "layout/fragment_cradle_home_0" gives R.layout.fragment_cradle_home, while
   * "fragment_cradle_home" without the prefix and suffix is not a key and gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null check, so an unknown tag gives 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class. Java initializes it on its first use, which here is convertBrIdToString, so the
   * table is built only when that method is first called.
   */
  private static class InnerBrLookup {
    /**
     * Keys run from 0 to 32 in steps of one, and the capacity of 33 equals that count.
     */
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(33);

    static {
      // Id 0 is the "_all" entry.
      sKeys.put(0, "_all");
      // Names are case-sensitive. For example, 11 "Highlighted" and 12 "highlighted" are separate
      // ids, and callers get back the exact spelling stored here.
      sKeys.put(1, "Active");
      sKeys.put(2, "adapter");
      sKeys.put(3, "all");
      sKeys.put(4, "bindingVariable");
      sKeys.put(5, "ClickConsumer");
      sKeys.put(6, "Disabled");
      sKeys.put(7, "enabled");
      sKeys.put(8, "firstText");
      sKeys.put(9, "flagBindingId");
      sKeys.put(10, "fragment");
      sKeys.put(11, "Highlighted");
      sKeys.put(12, "highlighted");
      sKeys.put(13, "hudFragment");
      sKeys.put(14, "Icon");
      sKeys.put(15, "input");
      sKeys.put(16, "jacket");
      sKeys.put(17, "Label");
      sKeys.put(18, "labelBindingId");
      sKeys.put(19, "loadingBindingId");
      sKeys.put(20, "numberBindingId");
      sKeys.put(21, "primaryText");
      sKeys.put(22, "secondaryText");
      sKeys.put(23, "secondText");
      sKeys.put(24, "Selected");
      sKeys.put(25, "settingIndex");
      sKeys.put(26, "subtitleBindingId");
      sKeys.put(27, "titleBindingId");
      sKeys.put(28, "unitText");
      sKeys.put(29, "valueText");
      sKeys.put(30, "viewModel");
      sKeys.put(31, "viewModelBindingId");
      // Highest id, 32. Ids follow case-insensitive alphabetical order of the names, and in the
      // tie between Highlighted and highlighted the capitalised form comes first.
      sKeys.put(32, "visible");
    }
  }

  /**
   * Holder for the tag-to-id map. It is initialized on first use, which happens through
   * getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 52 entries, one for each layout in INTERNAL_LAYOUT_ID_LOOKUP. The values are resource ids,
     * not the private indices, so getLayoutId output can be passed straight to getDataBinder.
     */
    static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(52);

    static {
      // Each key is "layout/", then the layout name, then "_0". This is the same literal that the
      // creation methods compare the view tag with.
      sKeys.put("layout/activity_cradle_0", com.torvatec.cnrd.feature.cradle.R.layout.activity_cradle);
      sKeys.put("layout/activity_cradle_onboarding_0", com.torvatec.cnrd.feature.cradle.R.layout.activity_cradle_onboarding);
      sKeys.put("layout/cradle_map_search_result_content_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_map_search_result_content);
      sKeys.put("layout/cradle_map_search_result_title_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_map_search_result_title);
      sKeys.put("layout/cradle_navigation_overlay_compass_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_compass);
      sKeys.put("layout/cradle_navigation_overlay_guidance_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_guidance);
      sKeys.put("layout/cradle_navigation_overlay_guidance_preview_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_guidance_preview);
      sKeys.put("layout/cradle_navigation_overlay_right_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_right);
      sKeys.put("layout/cradle_navigation_overlay_route_calculation_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_route_calculation);
      sKeys.put("layout/cradle_navigation_overlay_route_info_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_route_info);
      sKeys.put("layout/cradle_navigation_overlay_scale_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_scale);
      sKeys.put("layout/cradle_navigation_overlay_speed_limit_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_speed_limit);
      sKeys.put("layout/cradle_navigation_overlay_street_name_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_navigation_overlay_street_name);
      sKeys.put("layout/cradle_settings_item_divider_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_settings_item_divider);
      sKeys.put("layout/cradle_settings_item_option_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_settings_item_option);
      sKeys.put("layout/cradle_settings_item_submenu_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_settings_item_submenu);
      sKeys.put("layout/cradle_settings_item_switch_function_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_settings_item_switch_function);
      sKeys.put("layout/cradle_settings_item_title_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_settings_item_title);
      sKeys.put("layout/cradle_waypoint_preview_item_0", com.torvatec.cnrd.feature.cradle.R.layout.cradle_waypoint_preview_item);
      sKeys.put("layout/developer_fragment_cradle_0", com.torvatec.cnrd.feature.cradle.R.layout.developer_fragment_cradle);
      sKeys.put("layout/device_info_row_0", com.torvatec.cnrd.feature.cradle.R.layout.device_info_row);
      sKeys.put("layout/fragment_ble_device_info_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_ble_device_info);
      sKeys.put("layout/fragment_cradle_address_input_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_address_input);
      sKeys.put("layout/fragment_cradle_alternative_route_navigation_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_alternative_route_navigation);
      sKeys.put("layout/fragment_cradle_bike_info_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_bike_info);
      sKeys.put("layout/fragment_cradle_bike_info_angle_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_bike_info_angle);
      sKeys.put("layout/fragment_cradle_bike_info_tiles_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_bike_info_tiles);
      sKeys.put("layout/fragment_cradle_connection_debug_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_connection_debug);
      sKeys.put("layout/fragment_cradle_home_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_home);
      sKeys.put("layout/fragment_cradle_list_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_list);
      sKeys.put("layout/fragment_cradle_navigation_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_navigation);
      sKeys.put("layout/fragment_cradle_navigation_settings_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_navigation_settings);
      sKeys.put("layout/fragment_cradle_onboarding_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_onboarding);
      sKeys.put("layout/fragment_cradle_settings_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_cradle_settings);
      sKeys.put("layout/fragment_landscape_conhub_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_landscape_conhub);
      sKeys.put("layout/fragment_manage_cradle_settings_0", com.torvatec.cnrd.feature.cradle.R.layout.fragment_manage_cradle_settings);
      sKeys.put("layout/start_cradle_mode_card_0", com.torvatec.cnrd.feature.cradle.R.layout.start_cradle_mode_card);
      sKeys.put("layout/view_calculate_alternative_route_popup_0", com.torvatec.cnrd.feature.cradle.R.layout.view_calculate_alternative_route_popup);
      sKeys.put("layout/view_cradle_acceleration_tile_0", com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_acceleration_tile);
      sKeys.put("layout/view_cradle_bike_info_tile_0", com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_bike_info_tile);
      sKeys.put("layout/view_cradle_conhub_entry_0", com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_conhub_entry);
      sKeys.put("layout/view_cradle_conhub_item_0", com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_conhub_item);
      sKeys.put("layout/view_cradle_conhub_title_0", com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_conhub_title);
      sKeys.put("layout/view_cradle_home_card_0", com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_home_card);
      sKeys.put("layout/view_cradle_home_conhub_devices_0", com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_home_conhub_devices);
      sKeys.put("layout/view_cradle_input_overlay_0", com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_input_overlay);
      sKeys.put("layout/view_cradle_menu_card_0", com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_menu_card);
      sKeys.put("layout/view_cradle_mmc_tutorial_overlay_0", com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_mmc_tutorial_overlay);
      sKeys.put("layout/view_cradle_toast_overlay_0", com.torvatec.cnrd.feature.cradle.R.layout.view_cradle_toast_overlay);
      sKeys.put("layout/view_destinations_item_0", com.torvatec.cnrd.feature.cradle.R.layout.view_destinations_item);
      // This entry and the next cover the two layouts handled by createExtraBinding.
      sKeys.put("layout/view_permissions_warning_0", com.torvatec.cnrd.feature.cradle.R.layout.view_permissions_warning);
      // Last entry. A key put twice would keep only the later value, as HashMap.put replaces the
      // earlier one.
      sKeys.put("layout/view_side_menu_item_0", com.torvatec.cnrd.feature.cradle.R.layout.view_side_menu_item);
    }
  }
}
