/*
 * Translates Android layout resource ids and view tags into data-binding objects for this module's
 * ten layouts. A static table first maps each layout resource id to a small local number from 1 to
 * 10. getDataBinder then switches on that number and checks the root view's tag before building
 * the matching binding class. The two inner lookup tables give the reverse direction: binding
 * property ids to names, and tag strings back to layout resource ids. collectDependencies lists
 * the other mappers that handle layouts and properties not covered here.
 */
package com.torvatec.connride.feature.comheadset;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.comheadset.databinding.CustomComButtonBindingImpl;
import com.torvatec.connride.feature.comheadset.databinding.InfoRowBindingImpl;
import com.torvatec.connride.feature.comheadset.databinding.IntercomDeviceItemBindingImpl;
import com.torvatec.connride.feature.comheadset.databinding.IntercomPairedDeviceViewBindingImpl;
import com.torvatec.connride.feature.comheadset.databinding.MusicPlayerViewBindingImpl;
import com.torvatec.connride.feature.comheadset.databinding.RadioViewBindingImpl;
import com.torvatec.connride.feature.comheadset.ui.developer.ComHeadsetPolledStatusCommandsFragmentBindingImpl;
import com.torvatec.connride.feature.comheadset.ui.developer.ComHeadsetSettingsFragmentBindingImpl;
import com.torvatec.connride.feature.comheadset.ui.developer.ComheadsetChannelsDialogDevFragmentBindingImpl;
import com.torvatec.connride.feature.comheadset.ui.developer.ComheadsetIntercomScanDevFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, since every table is static and filled once when the class loads, so a
 * single instance can be shared and its methods called in any order.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The local layout numbers start at 1 rather than 0 because SparseIntArray.get returns 0 for an
   * unknown key, and getDataBinder uses "greater than 0" to mean "this module owns the layout".
   * Each number must match exactly one case label in the switch below.
   */
  private static final int LAYOUT_COMHEADSETCHANNELSDIALOGDEVFRAGMENT = 1;

  private static final int LAYOUT_COMHEADSETINTERCOMSCANDEVFRAGMENT = 2;

  private static final int LAYOUT_COMHEADSETPOLLEDSTATUSCOMMANDSFRAGMENT = 3;

  private static final int LAYOUT_COMHEADSETSETTINGSFRAGMENT = 4;

  private static final int LAYOUT_CUSTOMCOMBUTTON = 5;

  private static final int LAYOUT_INFOROW = 6;

  private static final int LAYOUT_INTERCOMDEVICEITEM = 7;

  private static final int LAYOUT_INTERCOMPAIREDDEVICEVIEW = 8;

  private static final int LAYOUT_MUSICPLAYERVIEW = 9;

  private static final int LAYOUT_RADIOVIEW = 10;

  /**
   * Sized for the ten entries put in the static block. Keys are layout resource ids from
   * ComHeadsetResourceIds.layout and values are the LAYOUT_ constants above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    // Each resource id must appear once; a repeated key would overwrite the earlier entry and
    // leave one binding class unreachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.comheadset_channels_dialog_dev_fragment, LAYOUT_COMHEADSETCHANNELSDIALOGDEVFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.comheadset_intercom_scan_dev_fragment, LAYOUT_COMHEADSETINTERCOMSCANDEVFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.comheadset_polled_status_commands_fragment, LAYOUT_COMHEADSETPOLLEDSTATUSCOMMANDSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.comheadset_settings_fragment, LAYOUT_COMHEADSETSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.custom_com_button, LAYOUT_CUSTOMCOMBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.info_row, LAYOUT_INFOROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.intercom_device_item, LAYOUT_INTERCOMDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.intercom_paired_device_view, LAYOUT_INTERCOMPAIREDDEVICEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.music_player_view, LAYOUT_MUSICPLAYERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.radio_view, LAYOUT_RADIOVIEW);
  }

  /**
   * Builds the binding for one inflated root view. The result comes from two checks in a row: the
   * layout id must be in INTERNAL_LAYOUT_ID_LOOKUP, and the view's tag must equal the tag string
   * expected for that layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id from another module's layout is not in this table, so it reads back as 0 and the
    // method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only layouts owned by this mapper reach the tag check, so views from other modules never
    // throw here even when they have no tag.
    if(localizedLayoutId > 0) {
      // The tag is read from the root view passed in, which this method relies on to carry a
      // string of the form "layout/<name>_0".
      final Object tag = view.getTag();
      // A known layout with a null tag is treated as a broken view and fails at once with a
      // RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: for the info_row resource id the lookup gives 6, the LAYOUT_INFOROW case compares
      // the tag with "layout/info_row_0" and, on a match, returns a new InfoRowBindingImpl built
      // from the component and view.
      switch(localizedLayoutId) {
        case  LAYOUT_COMHEADSETCHANNELSDIALOGDEVFRAGMENT: {
          // The string is the receiver of equals, so the comparison also works when the tag is a
          // non-String object; that case simply does not match.
          if("layout/comheadset_channels_dialog_dev_fragment_0".equals(tag)) {
            return new ComheadsetChannelsDialogDevFragmentBindingImpl(component, view);
          }
          // A tag that is present but wrong is reported with the layout name and the tag received,
          // so the error shows which layout and view disagree.
          throw new IllegalArgumentException("The tag for comheadset_channels_dialog_dev_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_COMHEADSETINTERCOMSCANDEVFRAGMENT: {
          if("layout/comheadset_intercom_scan_dev_fragment_0".equals(tag)) {
            return new ComheadsetIntercomScanDevFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comheadset_intercom_scan_dev_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_COMHEADSETPOLLEDSTATUSCOMMANDSFRAGMENT: {
          if("layout/comheadset_polled_status_commands_fragment_0".equals(tag)) {
            return new ComHeadsetPolledStatusCommandsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comheadset_polled_status_commands_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_COMHEADSETSETTINGSFRAGMENT: {
          if("layout/comheadset_settings_fragment_0".equals(tag)) {
            return new ComHeadsetSettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comheadset_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMCOMBUTTON: {
          if("layout/custom_com_button_0".equals(tag)) {
            return new CustomComButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_com_button is invalid. Received: " + tag);
        }
        case  LAYOUT_INFOROW: {
          if("layout/info_row_0".equals(tag)) {
            return new InfoRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for info_row is invalid. Received: " + tag);
        }
        case  LAYOUT_INTERCOMDEVICEITEM: {
          if("layout/intercom_device_item_0".equals(tag)) {
            return new IntercomDeviceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for intercom_device_item is invalid. Received: " + tag);
        }
        case  LAYOUT_INTERCOMPAIREDDEVICEVIEW: {
          if("layout/intercom_paired_device_view_0".equals(tag)) {
            return new IntercomPairedDeviceViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for intercom_paired_device_view is invalid. Received: " + tag);
        }
        case  LAYOUT_MUSICPLAYERVIEW: {
          if("layout/music_player_view_0".equals(tag)) {
            return new MusicPlayerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for music_player_view is invalid. Received: " + tag);
        }
        case  LAYOUT_RADIOVIEW: {
          if("layout/radio_view_0".equals(tag)) {
            return new RadioViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for radio_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids this mapper does not own; other mappers, such as those from
    // collectDependencies, are expected to handle them.
    return null;
  }

  /**
   * Variant for layouts whose bindings span several root views; only the first view's tag is
   * checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always an element
    // that exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup rule as the single-view method: an unknown id gives 0 and skips the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is read; the other views in the array are never looked at
      // here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout in this mapper is turned into a binding by this method, so the result is null
    // whenever the tag check does not throw.
    return null;
  }

  /**
   * Returns a new list on each call with three more mappers, so data binding can also search their
   * layouts and property ids when this mapper returns null or 0.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // This first entry is the base adapters mapper from the androidx data binding library; the
    // other two come from other packages in the program.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.torvatec.cnrd.feature.cradle.DataBinderMapperImpl());
    result.add(new com.torvatec.connride.DataBinderMapperImpl());
    return result;
  }

  /**
   * Turns a binding property id into its name using InnerBrLookup. SparseArray.get returns null
   * for an id not in the table, for example 172 or any negative id.
   */
  public String convertBrIdToString(int id) {
    return InnerBrLookup.sKeys.get(id);
  }

  /**
   * Reverse of the tag check in getDataBinder: turns a tag string such as "layout/radio_view_0"
   * back into the radio_view layout resource id.
   */
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once instead of being passed to the HashMap lookup, and 0 means "no
    // layout here".
    if (tag == null) {
      return 0;
    }
    // Lookup is by exact string, so a tag with a different suffix than "_0" is not found.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives a null Integer, which is turned into 0 here rather than unboxed,
    // because unboxing null would throw a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Loaded lazily: its static table is filled only the first time convertBrIdToString touches
   * sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 172 covers ids 0 to 171. The ids run without gaps and the names are in alphabetical
     * order, so each id is the position of its name in that sorted list.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(172);

    static {
      // Id 0 is mapped to "_all" instead of a property name; every other id names one bindable
      // property.
      sKeys.put(0, "_all");
      sKeys.put(1, "accelerationUnit");
      sKeys.put(2, "active");
      sKeys.put(3, "activitySettingsViewModel");
      sKeys.put(4, "address");
      sKeys.put(5, "albumEmpty");
      sKeys.put(6, "altitudeUnit");
      sKeys.put(7, "appSettingsViewModel");
      sKeys.put(8, "arrowShouldBeHidden");
      sKeys.put(9, "asHomeScreenTile");
      sKeys.put(10, "bike");
      sKeys.put(11, "bottomSeparator");
      sKeys.put(12, "buttonNameOne");
      sKeys.put(13, "buttonNameThree");
      sKeys.put(14, "buttonNameTwo");
      sKeys.put(15, "buttonText");
      sKeys.put(16, "buttonTitle");
      sKeys.put(17, "ccmInfo");
      sKeys.put(18, "checked");
      sKeys.put(19, "clickListener");
      sKeys.put(20, "clickable");
      sKeys.put(21, "color");
      sKeys.put(22, "componentTitle");
      sKeys.put(23, "compoundListener");
      sKeys.put(24, "content");
      sKeys.put(25, "data");
      sKeys.put(26, "date");
      sKeys.put(27, "defaultSetting");
      sKeys.put(28, "description");
      sKeys.put(29, "developerSettings");
      sKeys.put(30, "developerViewEnum");
      sKeys.put(31, "deviceName");
      sKeys.put(32, "deviceNumber");
      sKeys.put(33, "disabled");
      sKeys.put(34, "displayInstalledSize");
      sKeys.put(35, "distance");
      sKeys.put(36, "distanceUnit");
      sKeys.put(37, "enabled");
      sKeys.put(38, "feature");
      sKeys.put(39, "flipIcon");
      sKeys.put(40, "forecast");
      sKeys.put(41, "fragment");
      sKeys.put(42, "gravity");
      sKeys.put(43, "groupMesh");
      sKeys.put(44, "handler");
      sKeys.put(45, "hasDivider");
      sKeys.put(46, "hasFollowText");
      sKeys.put(47, "headerIcon");
      sKeys.put(48, "headerIconPadding");
      sKeys.put(49, "headerTitle");
      sKeys.put(50, "highAlpha");
      sKeys.put(51, "highlighted");
      sKeys.put(52, "homeScreenTile");
      sKeys.put(53, "icon");
      sKeys.put(54, "iconHidden");
      sKeys.put(55, "iconId");
      sKeys.put(56, "iconScaleX");
      sKeys.put(57, "image");
      sKeys.put(58, "index");
      sKeys.put(59, "infoText");
      sKeys.put(60, "intercomDevice");
      sKeys.put(61, "intercomSlotNumber");
      sKeys.put(62, "intercomType");
      sKeys.put(63, "isChecked");
      sKeys.put(64, "isConnected");
      sKeys.put(65, "isExpanded");
      sKeys.put(66, "isFilterButtonChecked");
      sKeys.put(67, "isFirstCCM");
      sKeys.put(68, "isInstalling");
      sKeys.put(69, "isLast");
      sKeys.put(70, "isLastCCM");
      sKeys.put(71, "isLoading");
      sKeys.put(72, "isLoggedIn");
      sKeys.put(73, "isMmcAvailable");
      sKeys.put(74, "isPreparing");
      sKeys.put(75, "isSummaryItem");
      sKeys.put(76, "isToggleAlwaysClickable");
      sKeys.put(77, "isToggleOnceClickable");
      sKeys.put(78, "isVisible");
      sKeys.put(79, "isWaypoint");
      sKeys.put(80, "item");
      sKeys.put(81, "itemClickListener");
      sKeys.put(82, "itemName");
      sKeys.put(83, "itemValue");
      sKeys.put(84, "jacketLevelType");
      sKeys.put(85, "left");
      sKeys.put(86, "level");
      sKeys.put(87, "listener");
      sKeys.put(88, "lowAlpha");
      sKeys.put(89, "mapRegion");
      sKeys.put(90, "mapRegionRepresentsAllRegions");
      sKeys.put(91, "mapRegionsInstalled");
      sKeys.put(92, "mapSettingsViewModel");
      sKeys.put(93, "maxValue");
      sKeys.put(94, "mediumAlpha");
      sKeys.put(95, "message");
      sKeys.put(96, "minValue");
      sKeys.put(97, "missingPermissionViewModel");
      sKeys.put(98, "mmcAvailable");
      sKeys.put(99, "mmcInputController");
      sKeys.put(100, "mmcOverlayType");
      sKeys.put(101, "mmcViewModel");
      sKeys.put(102, "navigationButtonsViewModel");
      sKeys.put(103, "navigationInfoViewModel");
      sKeys.put(104, "navigationSettingsViewModel");
      sKeys.put(105, "number");
      sKeys.put(106, "onCheckedChangeListener");
      sKeys.put(107, "onClick");
      sKeys.put(108, "onCloseClickListener");
      sKeys.put(109, "onMeshBridgeInfoClickListener");
      sKeys.put(110, "openMesh");
      sKeys.put(111, "pageNumber");
      sKeys.put(112, "place");
      sKeys.put(113, "plannedRouteDetailsViewModel");
      sKeys.put(114, "pressed");
      sKeys.put(115, "progress");
      sKeys.put(116, "raceStatsViewModel");
      sKeys.put(117, "rangeUnit");
      sKeys.put(118, "rangeValue");
      sKeys.put(119, "realTimeTrafficViewModel");
      sKeys.put(120, "right");
      sKeys.put(121, "searchViewModel");
      sKeys.put(122, "secondBtnText");
      sKeys.put(123, "showBell");
      sKeys.put(124, "showEditButton");
      sKeys.put(125, "showExpandButton");
      sKeys.put(126, "showFilterButton");
      sKeys.put(127, "showIcon");
      sKeys.put(128, "showLoading");
      sKeys.put(129, "showSecondBtn");
      sKeys.put(130, "showSpinner");
      sKeys.put(131, "showSubtitle");
      sKeys.put(132, "showX");
      sKeys.put(133, "spannableMessage");
      sKeys.put(134, "speedUnit");
      sKeys.put(135, "subTitle");
      sKeys.put(136, "subTitleIcon");
      sKeys.put(137, "subtext");
      sKeys.put(138, "subtitle");
      sKeys.put(139, "subtitleText");
      sKeys.put(140, "swipeButtonListener");
      sKeys.put(141, "switchClickListener");
      sKeys.put(142, "tempUnit");
      sKeys.put(143, "temperatureUnit");
      sKeys.put(144, "text");
      sKeys.put(145, "textColor");
      sKeys.put(146, "tileIcon");
      sKeys.put(147, "time");
      sKeys.put(148, "tintIcon");
      sKeys.put(149, "title");
      sKeys.put(150, "titleNotCaps");
      sKeys.put(151, "titleText");
      sKeys.put(152, "toggleAlwaysOnClickListener");
      sKeys.put(153, "toggleOnceOnClickListener");
      sKeys.put(154, "toolbarViewModel");
      sKeys.put(155, "trialSettingsViewModel");
      sKeys.put(156, "trip");
      sKeys.put(157, "tripDetailsViewModel");
      sKeys.put(158, "tripViewModel");
      sKeys.put(159, "tutorialViewModel");
      sKeys.put(160, "type");
      sKeys.put(161, "unit");
      sKeys.put(162, "updateMapsViewModel");
      sKeys.put(163, "value");
      sKeys.put(164, "value1");
      sKeys.put(165, "value2");
      sKeys.put(166, "value2Icon");
      sKeys.put(167, "valueLeft");
      sKeys.put(168, "valueRight");
      sKeys.put(169, "viewModel");
      sKeys.put(170, "visibility");
      sKeys.put(171, "visible");
    }
  }

  /**
   * Also loaded lazily, on the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds the same ten layouts as INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string instead of
     * resource id; the two tables and the switch in getDataBinder must list the same layouts and
     * tags.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      // Each key must be exactly the same string that getDataBinder compares against for that
      // layout, or getLayoutId and getDataBinder will disagree about the same view.
      sKeys.put("layout/comheadset_channels_dialog_dev_fragment_0", com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.comheadset_channels_dialog_dev_fragment);
      sKeys.put("layout/comheadset_intercom_scan_dev_fragment_0", com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.comheadset_intercom_scan_dev_fragment);
      sKeys.put("layout/comheadset_polled_status_commands_fragment_0", com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.comheadset_polled_status_commands_fragment);
      sKeys.put("layout/comheadset_settings_fragment_0", com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.comheadset_settings_fragment);
      sKeys.put("layout/custom_com_button_0", com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.custom_com_button);
      sKeys.put("layout/info_row_0", com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.info_row);
      sKeys.put("layout/intercom_device_item_0", com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.intercom_device_item);
      sKeys.put("layout/intercom_paired_device_view_0", com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.intercom_paired_device_view);
      sKeys.put("layout/music_player_view_0", com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.music_player_view);
      sKeys.put("layout/radio_view_0", com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds.layout.radio_view);
    }
  }
}
