/*
 * Maps Android layout resource ids to the data binding classes built for them, as a
 * DataBinderMapper for the androidx data binding runtime. A static initializer fills one
 * SparseIntArray that maps each R.layout id to a small internal id from 1 to 191. getDataBinder
 * reads the root view's tag, then sends the internal id to one of four createBindingGroup methods
 * chosen by (id - 1) / 50. Each group method compares the tag with the one string its layout
 * accepts and either constructs the binding or throws IllegalArgumentException. The table is
 * written once during class initialization and only read afterwards.
 */
package com.torvatec.connride;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.databinding.ActivityAlbumButtonContainerBinding;
import com.torvatec.connride.databinding.ActivityAlbumBinding;
import com.torvatec.connride.databinding.ActivityAppExpiredBinding;
import com.torvatec.connride.databinding.ActivityCalendarViewBinding;
import com.torvatec.connride.databinding.ActivityFragmentBinding;
import com.torvatec.connride.databinding.LockScreenActivityBinding;
import com.torvatec.connride.databinding.ActivityOnboardingBinding;
import com.torvatec.connride.databinding.ActivitySearchBarBinding;
import com.torvatec.connride.databinding.ActivitySettingsFragmentBinding;
import com.torvatec.connride.databinding.ActivityTabViewBinding;
import com.torvatec.connride.databinding.ActivityTermsOfUseBinding;
import com.torvatec.connride.databinding.TutorialActivityBinding;
import com.torvatec.connride.databinding.ActivityWebViewBindingImpl;
import com.torvatec.connride.databinding.AllowRecordingActivityBinding;
import com.torvatec.connride.databinding.BaseDetailsFragmentMapButtonsBinding;
import com.torvatec.connride.databinding.BaseMapFragmentBinding;
import com.torvatec.connride.databinding.BikeColorSelectionBindingImpl;
import com.torvatec.connride.databinding.BikeInfoBinding;
import com.torvatec.connride.databinding.BikeInfoPageBinding;
import com.torvatec.connride.databinding.ChargingStationFilterBinding;
import com.torvatec.connride.databinding.CalendarDayViewBinding;
import com.torvatec.connride.databinding.CalendarMonthViewBinding;
import com.torvatec.connride.databinding.FragmentCloudBackupOnboardingBinding;
import com.torvatec.connride.databinding.ColorTileBinding;
import com.torvatec.connride.databinding.CropImageBinding;
import com.torvatec.connride.databinding.DealerServicesBinding;
import com.torvatec.connride.databinding.DeveloperActivityDrawablesBinding;
import com.torvatec.connride.databinding.DeveloperBikeFragmentBinding;
import com.torvatec.connride.databinding.DeveloperBikeItemBinding;
import com.torvatec.connride.databinding.DeveloperDrawablesItemBinding;
import com.torvatec.connride.databinding.DeveloperFragmentBinding2;
import com.torvatec.connride.databinding.DeveloperIccMenuSettingsBinding;
import com.torvatec.connride.databinding.DeveloperIceSettingsBinding;
import com.torvatec.connride.databinding.DeveloperImportTripSettingsBinding;
import com.torvatec.connride.databinding.DeveloperVdsSettingsBinding;
import com.torvatec.connride.databinding.ItemInstalledRegionBinding;
import com.torvatec.connride.databinding.DownloadMapRegionContentBinding;
import com.torvatec.connride.databinding.ItemMapRegionBinding;
import com.torvatec.connride.databinding.DownloadMapsFragmentBinding;
import com.torvatec.connride.databinding.FragmentDownloadMapsBinding;
import com.torvatec.connride.databinding.IconButtonBinding;
import com.torvatec.connride.databinding.PlaceholderBindingImpl;
import com.torvatec.connride.databinding.PhotoShareBindingImpl;
import com.torvatec.connride.databinding.LabeledValueBindingImpl;
import com.torvatec.connride.databinding.BikeRangeCalculationBinding;
import com.torvatec.connride.databinding.CustomComButtonWithNumberBinding;
import com.torvatec.connride.databinding.DownloadMapsItemPreparingBinding;
import com.torvatec.connride.databinding.DownloadRegionsFragmentBinding;
import com.torvatec.connride.databinding.EditBikeBinding;
import com.torvatec.connride.databinding.ItemSideViewBinding;
import com.torvatec.connride.databinding.EditFavoriteFragmentBinding;
import com.torvatec.connride.databinding.EditNameDialogFragmentBinding;
import com.torvatec.connride.databinding.EditToolbarOverlayBinding;
import com.torvatec.connride.databinding.FragmentAuthorizationsOnboardingBinding;
import com.torvatec.connride.databinding.TermsOfUseBinding;
import com.torvatec.connride.databinding.WhatsNewBinding;
import com.torvatec.connride.databinding.PermissionSettingsFragmentBinding;
import com.torvatec.connride.databinding.HeaderStatusCardBinding;
import com.torvatec.connride.databinding.HofFragmentBinding;
import com.torvatec.connride.databinding.ImportRoutesFragmentBinding;
import com.torvatec.connride.databinding.ImportRoutesMapPreviewFragmentBinding;
import com.torvatec.connride.databinding.ImportableTripHeaderItemBinding;
import com.torvatec.connride.databinding.ImportableTripItemBinding;
import com.torvatec.connride.databinding.InfoFragmentBinding;
import com.torvatec.connride.databinding.TutorialStepBinding;
import com.torvatec.connride.databinding.LaunchActivityBinding;
import com.torvatec.connride.databinding.LayoutAppExpiredContentBinding;
import com.torvatec.connride.databinding.LayoutStopRecordingBinding;
import com.torvatec.connride.databinding.LayoutTutorialContentBinding;
import com.torvatec.connride.databinding.LegalFragmentBinding;
import com.torvatec.connride.databinding.MainActivityBinding;
import com.torvatec.connride.databinding.MaintenanceDetailsBinding;
import com.torvatec.connride.databinding.MaintenanceManualslistFragmentBinding;
import com.torvatec.connride.databinding.MaintenanceCardBinding;
import com.torvatec.connride.databinding.MapFragmentNavigationButtonsBinding;
import com.torvatec.connride.databinding.MapFragmentSearchBarBinding;
import com.torvatec.connride.databinding.MapFragmentV2Binding;
import com.torvatec.connride.databinding.MapFragmentV2ButtonsCardBinding;
import com.torvatec.connride.databinding.MapFragmentV2SearchResultListBinding;
import com.torvatec.connride.databinding.MapFragmentV2TopBarBinding;
import com.torvatec.connride.databinding.MapPanelCustomStartLocationBinding;
import com.torvatec.connride.databinding.MapPanelDonutBinding;
import com.torvatec.connride.databinding.MapPanelErrorBinding;
import com.torvatec.connride.databinding.MapPanelGuidingActiveBinding;
import com.torvatec.connride.databinding.MapPanelLocationDetailsBinding;
import com.torvatec.connride.databinding.MapPanelRouteDetailsBinding;
import com.torvatec.connride.databinding.MapPanelRouteDetailsWaypointItemBinding;
import com.torvatec.connride.databinding.MapPanelSearchDealersDetailsBinding;
import com.torvatec.connride.databinding.MapSearchResultContentBinding;
import com.torvatec.connride.databinding.MapSearchResultContentEmptyBinding;
import com.torvatec.connride.databinding.MapSearchResultEmptyBinding;
import com.torvatec.connride.databinding.MapSearchResultHeaderBinding;
import com.torvatec.connride.databinding.MapSearchResultSubheaderBinding;
import com.torvatec.connride.databinding.MapSettingsBinding;
import com.torvatec.connride.databinding.MenuFragmentBindingImpl;
import com.torvatec.connride.databinding.MenuItemBindingImpl;
import com.torvatec.connride.databinding.FragmentMissingMapsMenuBinding;
import com.torvatec.connride.databinding.MoreFragmentBinding;
import com.torvatec.connride.databinding.MoreMenuItemBellBinding;
import com.torvatec.connride.databinding.MoreMenuItemHeaderBinding;
import com.torvatec.connride.databinding.MoreMenuItemLoginBinding;
import com.torvatec.connride.databinding.ProfileCollectionsBinding;
import com.torvatec.connride.databinding.MoreProfileCollectionItemBinding;
import com.torvatec.connride.databinding.FragmentNavigationSettingsBinding;
import com.torvatec.connride.databinding.OnboardingPagerContentBinding;
import com.torvatec.connride.databinding.PermissionExplanationActivityBinding;
import com.torvatec.connride.databinding.PermissionExplanationBinding;
import com.torvatec.connride.databinding.PlannedRouteDetailsBinding;
import com.torvatec.connride.databinding.PlannedRoutesTabFragmentBinding;
import com.torvatec.connride.databinding.PolicyConsentItemBinding;
import com.torvatec.connride.databinding.PopupDialogButtonAcceptBinding;
import com.torvatec.connride.databinding.PopupDialogButtonCancelBinding;
import com.torvatec.connride.databinding.PopupDialogCheckboxBinding;
import com.torvatec.connride.databinding.PopupDialogFlatButtonBinding;
import com.torvatec.connride.databinding.PopupDialogBinding;
import com.torvatec.connride.databinding.PopupDialogParagraphBinding;
import com.torvatec.connride.databinding.PopupDialogSeparatorBinding;
import com.torvatec.connride.databinding.ProfileMenuBinding;
import com.torvatec.connride.databinding.ProgressButtonBinding;
import com.torvatec.connride.databinding.RecordedTripsListFragmentBinding;
import com.torvatec.connride.databinding.RecordedTripsTabFragmentBinding;
import com.torvatec.connride.databinding.RecordingDisclaimerDialogBinding;
import com.torvatec.connride.databinding.PhotoItemBinding;
import com.torvatec.connride.databinding.SaveImageBinding;
import com.torvatec.connride.databinding.SearchBarBinding;
import com.torvatec.connride.databinding.BasemapItemBinding;
import com.torvatec.connride.databinding.SelectBasemapFragmentBinding;
import com.torvatec.connride.databinding.ServiceDetailTileFragmentBinding;
import com.torvatec.connride.databinding.SettingsFragmentBinding;
import com.torvatec.connride.databinding.SettingsItemAudioGuidanceOptionsBinding;
import com.torvatec.connride.databinding.SettingsItemButtonBinding;
import com.torvatec.connride.databinding.SettingsItemDividerBinding;
import com.torvatec.connride.databinding.SettingsItemIconCheckboxBinding;
import com.torvatec.connride.databinding.SettingsItemIconSwitchBinding;
import com.torvatec.connride.databinding.SettingsItemSelectableBinding;
import com.torvatec.connride.databinding.SettingsItemSubmenuBinding;
import com.torvatec.connride.databinding.SettingsItemSubmenuUpdateButtonBinding;
import com.torvatec.connride.databinding.SettingsItemSwitchBinding;
import com.torvatec.connride.databinding.SettingsItemSwitchWithSubtitleBinding;
import com.torvatec.connride.databinding.ShareActivityBinding;
import com.torvatec.connride.databinding.ShareOverlay1Binding;
import com.torvatec.connride.databinding.ShareOverlay2Binding;
import com.torvatec.connride.databinding.ShareFrame3Binding;
import com.torvatec.connride.databinding.ShareOverlay4Binding;
import com.torvatec.connride.databinding.ShareOverlay5Binding;
import com.torvatec.connride.databinding.ShareOverlay6Binding;
import com.torvatec.connride.databinding.ShareOverlay7Binding;
import com.torvatec.connride.databinding.ShareFrameWidgetAltitudeMinMaxBinding;
import com.torvatec.connride.databinding.ShareFrameWidgetBankingAngleMinMaxBinding;
import com.torvatec.connride.databinding.ShareFrameWidgetDistanceBinding;
import com.torvatec.connride.databinding.ShareFrameWidgetMaxAccelerationBinding;
import com.torvatec.connride.databinding.ShareFrameWidgetMaxDecelerationBinding;
import com.torvatec.connride.databinding.ShareFrameWidgetOutlineBinding;
import com.torvatec.connride.databinding.ShareFrameWidgetRidingtimeBinding;
import com.torvatec.connride.databinding.ShareFrameWidgetRpmBinding;
import com.torvatec.connride.databinding.ShareFrameWidgetSpeedBinding;
import com.torvatec.connride.databinding.ShareFrameWidgetTempMinMaxBinding;
import com.torvatec.connride.databinding.SingleFrameBinding;
import com.torvatec.connride.databinding.SlidingBarBindingImpl;
import com.torvatec.connride.databinding.StatusBikeContentBinding;
import com.torvatec.connride.databinding.StatusFragmentBinding;
import com.torvatec.connride.databinding.StatusMotorInfoItemBinding;
import com.torvatec.connride.databinding.StatusTutorialContentBinding;
import com.torvatec.connride.databinding.TripCardViewBinding;
import com.torvatec.connride.databinding.TripCardViewContentBinding;
import com.torvatec.connride.databinding.TripDetailsCockpitBinding;
import com.torvatec.connride.databinding.TripDetailsBinding;
import com.torvatec.connride.databinding.TripDetailsGraphBinding;
import com.torvatec.connride.databinding.TripDetailsGraphSelectorBinding;
import com.torvatec.connride.databinding.TripDetailsGraphSelectorItemBinding;
import com.torvatec.connride.databinding.FragmentTripDetailsOverviewBinding;
import com.torvatec.connride.databinding.TripDetailsOverviewHeaderBinding;
import com.torvatec.connride.databinding.TripDetailsOverviewItemBinding;
import com.torvatec.connride.databinding.TripDetailsPhotoBinding;
import com.torvatec.connride.databinding.TripDetailsPlayerButtonsBinding;
import com.torvatec.connride.databinding.TripDetailsSwitchItemBinding;
import com.torvatec.connride.databinding.TripListButtonBinding;
import com.torvatec.connride.databinding.TripListDividerBinding;
import com.torvatec.connride.databinding.TripCardBinding;
import com.torvatec.connride.databinding.TutorialContentButtonOnTopBinding;
import com.torvatec.connride.databinding.TwoColumnTextItemBinding;
import com.torvatec.connride.databinding.FragmentUpdateMapsBinding;
import com.torvatec.connride.databinding.VehicleSwipableItemBinding;
import com.torvatec.connride.databinding.VehiclesFragmentBinding;
import com.torvatec.connride.databinding.WeatherDayInfoBinding;
import com.torvatec.connride.databinding.WeatherDetailsFragmentBinding;
import com.torvatec.connride.databinding.WeatherForecastLayoutBinding;
import com.torvatec.connride.databinding.WeatherCardBinding;
import com.torvatec.connride.databinding.WidgetToastMessageBinding;
import com.torvatec.connride.feature.ui.FeatureItemBinding;
import com.torvatec.connride.feature.ui.FeaturesFragmentBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has no instance fields, and all its state is the static table below, so separate
 * instances give identical answers. The single-view getDataBinder is the only method that
 * constructs bindings. For a layout id the table does not list, both getDataBinder overloads
 * return null without inspecting any view.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 187 with no gaps, 1 to 182 in alphabetical order of the layout file
   * name, then the layouts added since (183 to 189). 0
   * is never used, because SparseIntArray.get returns 0 for a missing key and getDataBinder treats
   * 0 as "not one of ours". The value also picks the group method through (id - 1) / 50. Ids 1-50
   * go to createBindingGroup1, 51-100 to group 2, 101-150 to group 3 and 151-189 to group 4.
   * Inserting a layout in the middle renumbers everything after it and can move a layout across a
   * group boundary.
   */
  private static final int LAYOUT_ACTIVITYALBUMBUTTONCONTAINER = 1;

  /**
   * Layout activity_album_fragment; its case constructs ActivityAlbumBinding, a name without the
   * word fragment, so code that casts the result of getDataBinder must use that class. (2 - 1) /
   * 50 = 0 sends it to createBindingGroup1.
   */
  private static final int LAYOUT_ACTIVITYALBUMFRAGMENT = 2;

  /**
   * activity_app_expired yields ActivityAppExpiredBinding. Id 62, layout_app_expired_content, is a
   * separate layout with its own binding class and its own tag string, so the two never share a
   * case.
   */
  private static final int LAYOUT_ACTIVITYAPPEXPIRED = 3;

  private static final int LAYOUT_ACTIVITYCALENDARVIEW = 4;

  /**
   * activity_cloud_backup_onboarding is built as SingleFrameBinding, a class name unrelated to the
   * layout name. Id 23, cloud_onboaring_fragment, is the layout that yields
   * FragmentCloudBackupOnboardingBinding, so casting the result for id 5 to that class would throw
   * ClassCastException.
   */
  private static final int LAYOUT_ACTIVITYCLOUDBACKUPONBOARDING = 5;

  /**
   * activity_fragment yields ActivityFragmentBinding. As for every id from 1 to 50, (6 - 1) / 50 =
   * 0 picks group 1.
   */
  private static final int LAYOUT_ACTIVITYFRAGMENT = 6;

  /**
   * activity_lock_screen is built as LockScreenActivityBinding, with the words of the layout name
   * in a different order, so the class cannot be read off the layout name.
   */
  private static final int LAYOUT_ACTIVITYLOCKSCREEN = 7;

  private static final int LAYOUT_ACTIVITYONBOARDING = 8;

  /**
   * activity_search_bar (ActivitySearchBarBinding), search_bar at id 120 (SearchBarBinding) and
   * map_fragment_search_bar at id 71 are three distinct layouts, each with its own resource key,
   * tag string and case.
   */
  private static final int LAYOUT_ACTIVITYSEARCHBAR = 9;

  private static final int LAYOUT_ACTIVITYSETTINGSFRAGMENT = 10;

  private static final int LAYOUT_ACTIVITYTABVIEW = 11;

  private static final int LAYOUT_ACTIVITYTERMSOFUSE = 12;

  /**
   * activity_tutorial is built as TutorialActivityBinding. The other tutorial layouts,
   * item_tutorial at 60 (TutorialStepBinding), layout_tutorial_content at 64 and
   * status_tutorial_content at 156, each map to their own class, and the last of them sits in
   * group 4.
   */
  private static final int LAYOUT_ACTIVITYTUTORIAL = 13;

  /**
   * activity_web_view constructs ActivityWebViewBindingImpl directly; its case names the Impl
   * class itself, as the cases for menu_fragment, menu_item, sliding_bar, placeholder,
   * labeled_value and photo_share do.
   */
  private static final int LAYOUT_ACTIVITYWEBVIEW = 14;

  private static final int LAYOUT_ALLOWRECORDINGACTIVITY = 15;

  private static final int LAYOUT_BASEDETAILSFRAGMENTMAPBUTTONS = 16;

  private static final int LAYOUT_BASEMAPFRAGMENT = 17;

  /**
   * Bound as BikeColorSelectionBindingImpl. The constant name and the class name are independent, so
   * renaming one does not rename the other.
   */
  private static final int LAYOUT_BIKECOLORSELECTIONACTIVITY = 18;

  /**
   * bike_info_fragment yields BikeInfoBinding, while the next id, 20 for bike_info_page, yields
   * BikeInfoPageBinding; the class for the fragment layout leaves out the word fragment.
   */
  private static final int LAYOUT_BIKEINFOFRAGMENT = 19;

  private static final int LAYOUT_BIKEINFOPAGE = 20;

  private static final int LAYOUT_CALENDARDAYVIEW = 21;

  private static final int LAYOUT_CALENDARMONTHVIEW = 22;

  /**
   * cloud_onboaring_fragment yields FragmentCloudBackupOnboardingBinding, the class whose name
   * resembles id 5's layout rather than this one's. The resource key, the constant and the tag
   * literal in its case all carry the layout name as written.
   */
  private static final int LAYOUT_CLOUDONBOARINGFRAGMENT = 23;

  /**
   * color_picker_item is built as ColorTileBinding, so the type to cast to has to be taken from
   * the case in createBindingGroup1, not guessed from the layout name.
   */
  private static final int LAYOUT_COLORPICKERITEM = 24;

  /**
   * crop_image_activity yields CropImageBinding, and id 119, save_image_activity, yields
   * SaveImageBinding; both class names leave out the word activity.
   */
  private static final int LAYOUT_CROPIMAGEACTIVITY = 25;

  /**
   * dealer_services_fragment yields DealerServicesBinding, without the word fragment.
   */
  private static final int LAYOUT_DEALERSERVICESFRAGMENT = 26;

  private static final int LAYOUT_DEVELOPERACTIVITYDRAWABLES = 27;

  private static final int LAYOUT_DEVELOPERBIKEFRAGMENT = 28;

  private static final int LAYOUT_DEVELOPERBIKEITEM = 29;

  private static final int LAYOUT_DEVELOPERDRAWABLESITEM = 30;

  /**
   * developer_fragment is built as DeveloperFragmentBinding2, a class name ending in a digit; the
   * tag its case accepts is still layout/developer_fragment_0.
   */
  private static final int LAYOUT_DEVELOPERFRAGMENT = 31;

  private static final int LAYOUT_DEVELOPERICCMENUSETTINGS = 32;

  private static final int LAYOUT_DEVELOPERICESETTINGS = 33;

  private static final int LAYOUT_DEVELOPERIMPORTTRIPSETTINGS = 34;

  private static final int LAYOUT_DEVELOPERVDSSETTINGS = 35;

  /**
   * download_map_installed_region_item is built as ItemInstalledRegionBinding, and id 38,
   * download_map_subregion_item, as ItemMapRegionBinding; both class names put the word Item
   * first.
   */
  private static final int LAYOUT_DOWNLOADMAPINSTALLEDREGIONITEM = 36;

  private static final int LAYOUT_DOWNLOADMAPREGIONCONTENT = 37;

  private static final int LAYOUT_DOWNLOADMAPSUBREGIONITEM = 38;

  /**
   * download_maps_fragment yields DownloadMapsFragmentBinding. Id 183, fragment_download_maps, is
   * a different layout with the same words reordered; it yields FragmentDownloadMapsBinding and is
   * handled in createBindingGroup4, because (183 - 1) / 50 = 3.
   */
  private static final int LAYOUT_DOWNLOADMAPSFRAGMENT = 39;

  private static final int LAYOUT_DOWNLOADMAPSITEMPREPARING = 40;

  private static final int LAYOUT_DOWNLOADREGIONSFRAGMENT = 41;

  /**
   * edit_bike_fragment yields EditBikeBinding, and the next id, 43 for
   * edit_bike_image_pager_content, yields ItemSideViewBinding; neither class is named after its
   * layout file.
   */
  private static final int LAYOUT_EDITBIKEFRAGMENT = 42;

  private static final int LAYOUT_EDITBIKEIMAGEPAGERCONTENT = 43;

  private static final int LAYOUT_EDITFAVORITEFRAGMENT = 44;

  private static final int LAYOUT_EDITNAMEDIALOGFRAGMENT = 45;

  private static final int LAYOUT_EDITTOOLBAROVERLAY = 46;

  /**
   * FeatureItemBinding and FeaturesFragmentBinding are imported from com.torvatec.connride.feature.ui
   * rather than the databinding package. The mapping itself treats them like every other entry.
   */
  private static final int LAYOUT_FEATUREITEM = 47;

  private static final int LAYOUT_FEATURESFRAGMENT = 48;

  /**
   * fragment_onboarding_authorizations yields FragmentAuthorizationsOnboardingBinding, with the
   * words authorizations and onboarding swapped relative to the layout name.
   */
  private static final int LAYOUT_FRAGMENTONBOARDINGAUTHORIZATIONS = 49;

  /**
   * This is the last id of group 1: (50 - 1) / 50 = 49 / 50 = 0 in integer division.
   * fragment_onboarding_terms_of_use yields TermsOfUseBinding, unlike id 12,
   * activity_terms_of_use, which yields ActivityTermsOfUseBinding. Were this value raised to 51
   * while its case stayed in createBindingGroup1, getDataBinder would call group 2, find no case
   * and return null.
   */
  private static final int LAYOUT_FRAGMENTONBOARDINGTERMSOFUSE = 50;

  /**
   * This is the first id of group 2: (51 - 1) / 50 = 1. fragment_onboarding_whats_new yields
   * WhatsNewBinding.
   */
  private static final int LAYOUT_FRAGMENTONBOARDINGWHATSNEW = 51;

  /**
   * fragment_permission_setting yields PermissionSettingsFragmentBinding, with Settings plural in
   * the class name but singular in the layout name.
   */
  private static final int LAYOUT_FRAGMENTPERMISSIONSETTING = 52;

  private static final int LAYOUT_HEADERSTATUSCARD = 53;

  private static final int LAYOUT_HOFFRAGMENT = 54;

  private static final int LAYOUT_IMPORTROUTESFRAGMENT = 55;

  private static final int LAYOUT_IMPORTROUTESMAPPREVIEWFRAGMENT = 56;

  private static final int LAYOUT_IMPORTABLETRIPHEADERITEM = 57;

  private static final int LAYOUT_IMPORTABLETRIPITEM = 58;

  private static final int LAYOUT_INFOFRAGMENT = 59;

  private static final int LAYOUT_ITEMTUTORIAL = 60;

  private static final int LAYOUT_LAUNCHACTIVITY = 61;

  private static final int LAYOUT_LAYOUTAPPEXPIREDCONTENT = 62;

  private static final int LAYOUT_LAYOUTSTOPRECORDING = 63;

  private static final int LAYOUT_LAYOUTTUTORIALCONTENT = 64;

  /**
   * legal_info_fragment yields LegalFragmentBinding, without the word info.
   */
  private static final int LAYOUT_LEGALINFOFRAGMENT = 65;

  private static final int LAYOUT_MAINACTIVITY = 66;

  /**
   * maintenance_details_fragment yields MaintenanceDetailsBinding. Id 69, maintenance_status_card,
   * yields MaintenanceCardBinding, while id 68 keeps its full name as
   * MaintenanceManualslistFragmentBinding.
   */
  private static final int LAYOUT_MAINTENANCEDETAILSFRAGMENT = 67;

  private static final int LAYOUT_MAINTENANCEMANUALSLISTFRAGMENT = 68;

  private static final int LAYOUT_MAINTENANCESTATUSCARD = 69;

  private static final int LAYOUT_MAPFRAGMENTNAVIGATIONBUTTONS = 70;

  private static final int LAYOUT_MAPFRAGMENTSEARCHBAR = 71;

  /**
   * map_fragment_v2 shares its prefix with ids 73 to 75, but each is a separate layout with a
   * separate tag. The _0 suffix goes after the full layout name, as in
   * layout/map_fragment_v2_top_bar_0.
   */
  private static final int LAYOUT_MAPFRAGMENTV2 = 72;

  private static final int LAYOUT_MAPFRAGMENTV2BUTTONSCARD = 73;

  private static final int LAYOUT_MAPFRAGMENTV2SEARCHRESULTLIST = 74;

  private static final int LAYOUT_MAPFRAGMENTV2TOPBAR = 75;

  private static final int LAYOUT_MAPPANELCUSTOMSTARTLOCATION = 76;

  private static final int LAYOUT_MAPPANELDONUT = 77;

  private static final int LAYOUT_MAPPANELERROR = 78;

  private static final int LAYOUT_MAPPANELGUIDINGACTIVE = 79;

  private static final int LAYOUT_MAPPANELLOCATIONDETAILS = 80;

  private static final int LAYOUT_MAPPANELROUTEDETAILS = 81;

  private static final int LAYOUT_MAPPANELROUTEDETAILSWAYPOINTITEM = 82;

  private static final int LAYOUT_MAPPANELSEARCHDEALERSDETAILS = 83;

  private static final int LAYOUT_MAPSEARCHRESULTCONTENT = 84;

  private static final int LAYOUT_MAPSEARCHRESULTCONTENTEMPTY = 85;

  /**
   * map_search_result_empty (86) and map_search_result_content_empty (85) are two layouts with two
   * bindings. Their tag strings differ only by the word content, and a root tagged for one throws
   * when passed with the other's id.
   */
  private static final int LAYOUT_MAPSEARCHRESULTEMPTY = 86;

  private static final int LAYOUT_MAPSEARCHRESULTHEADER = 87;

  private static final int LAYOUT_MAPSEARCHRESULTSUBHEADER = 88;

  /**
   * map_settings_fragment yields MapSettingsBinding, without the word fragment.
   */
  private static final int LAYOUT_MAPSETTINGSFRAGMENT = 89;

  private static final int LAYOUT_MENUFRAGMENT = 90;

  private static final int LAYOUT_MENUITEM = 91;

  /**
   * missing_maps_menu_fragment yields FragmentMissingMapsMenuBinding, with the word fragment moved
   * to the front of the class name.
   */
  private static final int LAYOUT_MISSINGMAPSMENUFRAGMENT = 92;

  private static final int LAYOUT_MOREFRAGMENT = 93;

  private static final int LAYOUT_MOREMENUITEMBELL = 94;

  private static final int LAYOUT_MOREMENUITEMHEADER = 95;

  private static final int LAYOUT_MOREMENUITEMLOGIN = 96;

  /**
   * more_profile_collection_fragment yields ProfileCollectionsBinding, while id 98,
   * more_profile_collection_item, keeps its full name as MoreProfileCollectionItemBinding.
   */
  private static final int LAYOUT_MOREPROFILECOLLECTIONFRAGMENT = 97;

  private static final int LAYOUT_MOREPROFILECOLLECTIONITEM = 98;

  /**
   * navigation_settings_fragment yields FragmentNavigationSettingsBinding, with the word fragment
   * moved to the front of the class name.
   */
  private static final int LAYOUT_NAVIGATIONSETTINGSFRAGMENT = 99;

  /**
   * This is the last id of group 2: (100 - 1) / 50 = 99 / 50 = 1.
   */
  private static final int LAYOUT_ONBOARDINGPAGERCONTENT = 100;

  /**
   * This is the first id of group 3: (101 - 1) / 50 = 2. permission_explanation and
   * permission_explanation_activity at 102 are separate layouts, and each has a binding named
   * after its own layout.
   */
  private static final int LAYOUT_PERMISSIONEXPLANATION = 101;

  private static final int LAYOUT_PERMISSIONEXPLANATIONACTIVITY = 102;

  private static final int LAYOUT_PLANNEDROUTEDETAILSFRAGMENT = 103;

  private static final int LAYOUT_PLANNEDROUTESTABFRAGMENT = 104;

  private static final int LAYOUT_POLICYCONSENTITEM = 105;

  private static final int LAYOUT_POPUPDIALOGBUTTONACCEPT = 106;

  private static final int LAYOUT_POPUPDIALOGBUTTONCANCEL = 107;

  private static final int LAYOUT_POPUPDIALOGCHECKBOX = 108;

  private static final int LAYOUT_POPUPDIALOGFLATBUTTON = 109;

  private static final int LAYOUT_POPUPDIALOGFRAGMENT = 110;

  private static final int LAYOUT_POPUPDIALOGPARAGRAPH = 111;

  private static final int LAYOUT_POPUPDIALOGSEPARATOR = 112;

  private static final int LAYOUT_PROFILEFRAGMENT = 113;

  private static final int LAYOUT_PROGRESSBUTTON = 114;

  private static final int LAYOUT_RECORDEDTRIPSLISTFRAGMENT = 115;

  private static final int LAYOUT_RECORDEDTRIPSTABFRAGMENT = 116;

  private static final int LAYOUT_RECORDINGDISCLAIMERDIALOG = 117;

  private static final int LAYOUT_RECYCLERVIEWIMAGEITEM = 118;

  private static final int LAYOUT_SAVEIMAGEACTIVITY = 119;

  private static final int LAYOUT_SEARCHBAR = 120;

  private static final int LAYOUT_SELECTBASEMAPFRAGMENT = 121;

  private static final int LAYOUT_SERVICEDETAILTILEFRAGMENT = 122;

  private static final int LAYOUT_SETTINGSFRAGMENT = 123;

  private static final int LAYOUT_SETTINGSITEMAUDIOGUIDANCEOPTIONS = 124;

  private static final int LAYOUT_SETTINGSITEMBUTTON = 125;

  private static final int LAYOUT_SETTINGSITEMDIVIDER = 126;

  private static final int LAYOUT_SETTINGSITEMICONCHECKBOX = 127;

  private static final int LAYOUT_SETTINGSITEMICONSWITCH = 128;

  private static final int LAYOUT_SETTINGSITEMSELECTABLE = 129;

  private static final int LAYOUT_SETTINGSITEMSUBMENU = 130;

  private static final int LAYOUT_SETTINGSITEMSUBMENUUPDATEBUTTON = 131;

  private static final int LAYOUT_SETTINGSITEMSWITCH = 132;

  private static final int LAYOUT_SETTINGSITEMSWITCHWITHSUBTITLE = 133;

  private static final int LAYOUT_SHAREACTIVITY = 134;

  private static final int LAYOUT_SHAREFRAME1 = 135;

  private static final int LAYOUT_SHAREFRAME2 = 136;

  private static final int LAYOUT_SHAREFRAME3 = 137;

  private static final int LAYOUT_SHAREFRAME4 = 138;

  private static final int LAYOUT_SHAREFRAME5 = 139;

  private static final int LAYOUT_SHAREFRAME6 = 140;

  private static final int LAYOUT_SHAREFRAME7 = 141;

  private static final int LAYOUT_SHAREFRAMEWIDGETALTITUDEMINMAX = 142;

  private static final int LAYOUT_SHAREFRAMEWIDGETBANKINGANGLEMINMAX = 143;

  private static final int LAYOUT_SHAREFRAMEWIDGETDISTANCE = 144;

  private static final int LAYOUT_SHAREFRAMEWIDGETMAXACCELERATION = 145;

  private static final int LAYOUT_SHAREFRAMEWIDGETMAXDECELERATION = 146;

  private static final int LAYOUT_SHAREFRAMEWIDGETOUTLINE = 147;

  private static final int LAYOUT_SHAREFRAMEWIDGETRIDINGTIME = 148;

  private static final int LAYOUT_SHAREFRAMEWIDGETRPM = 149;

  /**
   * This is the last id of group 3: (150 - 1) / 50 = 149 / 50 = 2.
   */
  private static final int LAYOUT_SHAREFRAMEWIDGETSPEED = 150;

  /**
   * This is the first id of group 4: (151 - 1) / 50 = 3. Its layout name sorts last in the
   * share_frame_widget run, so it opens group 4 while its nine siblings, ids 142 to 150, stay in
   * group 3.
   */
  private static final int LAYOUT_SHAREFRAMEWIDGETTEMPMINMAX = 151;

  private static final int LAYOUT_SLIDINGBAR = 152;

  private static final int LAYOUT_STATUSBIKECONTENT = 153;

  private static final int LAYOUT_STATUSFRAGMENT = 154;

  private static final int LAYOUT_STATUSMOTORINFOITEM = 155;

  private static final int LAYOUT_STATUSTUTORIALCONTENT = 156;

  private static final int LAYOUT_TRIPCARDVIEW = 157;

  private static final int LAYOUT_TRIPCARDVIEWCONTENT = 158;

  private static final int LAYOUT_TRIPDETAILSCOCKPIT = 159;

  private static final int LAYOUT_TRIPDETAILSFRAGMENT = 160;

  private static final int LAYOUT_TRIPDETAILSGRAPH = 161;

  private static final int LAYOUT_TRIPDETAILSGRAPHSELECTOR = 162;

  private static final int LAYOUT_TRIPDETAILSGRAPHSELECTORITEM = 163;

  private static final int LAYOUT_TRIPDETAILSOVERVIEW = 164;

  private static final int LAYOUT_TRIPDETAILSOVERVIEWHEADER = 165;

  private static final int LAYOUT_TRIPDETAILSOVERVIEWITEM = 166;

  private static final int LAYOUT_TRIPDETAILSPHOTOFRAGMENT = 167;

  private static final int LAYOUT_TRIPDETAILSPLAYERBUTTONS = 168;

  private static final int LAYOUT_TRIPDETAILSSWITCHITEM = 169;

  private static final int LAYOUT_TRIPLISTBUTTON = 170;

  private static final int LAYOUT_TRIPLISTDIVIDER = 171;

  private static final int LAYOUT_TRIPSTATUSCARD = 172;

  private static final int LAYOUT_TUTORIALCONTENTBUTTONONTOP = 173;

  private static final int LAYOUT_TWOCOLUMNTEXTITEM = 174;

  private static final int LAYOUT_UPDATEMAPSFRAGMENT = 175;

  private static final int LAYOUT_VEHICLESWIPABLEITEM = 176;

  private static final int LAYOUT_VEHICLESFRAGMENT = 177;

  private static final int LAYOUT_WEATHERDAYINFO = 178;

  private static final int LAYOUT_WEATHERDETAILSFRAGMENT = 179;

  private static final int LAYOUT_WEATHERFORECASTLAYOUT = 180;

  private static final int LAYOUT_WEATHERSTATUSCARD = 181;

  /**
   * 182 is the last id in alphabetical order and the initial capacity of the lookup. The highest id
   * is 189: (189 - 1) / 50 = 3, so group 4 holds ids 151 to 189 and has room up to
   * 200 before getDataBinder needs a fifth branch.
   */
  private static final int LAYOUT_WIDGETTOASTMESSAGE = 182;

  /** The map downloads screen (DownloadMapsFragment), whose layout the mapper lacked. */
  private static final int LAYOUT_FRAGMENTDOWNLOADMAPS = 183;

  /** The empty row of the map search's category list (PlaceholderBinding), which the mapper lacked. */
  private static final int LAYOUT_PLACEHOLDER = 184;

  /** A popup dialog's button with an icon (IconButtonBinding), which the mapper lacked. */
  private static final int LAYOUT_POPUPICONBUTTON = 185;
  /** The com headset's numbered button (CustomComButtonWithNumberBinding), which the mapper lacked. */
  private static final int LAYOUT_CUSTOMCOMBUTTONWITHNUMBER = 186;
  /** A row of the map downloads and of the base maps (BasemapItemBinding), which the mapper lacked. */
  private static final int LAYOUT_BASEMAPITEM = 187;

  /**
   * charging_station_filter yields ChargingStationFilterBinding. Its id comes after the run at 183
   * to 187, not at its alphabetical place, and (188 - 1) / 50 = 3 puts it in createBindingGroup4.
   */
  private static final int LAYOUT_CHARGINGSTATIONFILTER = 188;

  /** A popup's text (PopupDialogFragment.addText), which the mapper lacked. */
  private static final int LAYOUT_LABELEDVALUE = 189;

  /** A bike's charging screen (BikeRangeCalculationBinding), which the mapper lacked. */
  private static final int LAYOUT_BIKERANGECALCULATION = 190;

  /** The photo share pager's frame 3 (PhotoShareBindingImpl), which the mapper lacked. */
  private static final int LAYOUT_PHOTOSHARE = 191;

  /**
   * Keys are R.layout resource ids, which are large and not contiguous. Values are the internal
   * ids above. The initial capacity of 182 is seven below the 189 put calls, so filling the array
   * in the static block may grow it once. A later extra entry only costs a reallocation. A
   * repeated key would overwrite the earlier value, leaving the first layout's id unreachable.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(182);

  static {
    // The block runs once during class initialization, before any method of this class can read
    // the table, so both getDataBinder overloads see all 191 entries. The puts do not depend on
    // each other. Their order only affects where each key lands during insertion, not the result,
    // because SparseIntArray keeps its keys sorted.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_album_button_container, LAYOUT_ACTIVITYALBUMBUTTONCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_album_fragment, LAYOUT_ACTIVITYALBUMFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_expired, LAYOUT_ACTIVITYAPPEXPIRED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_calendar_view, LAYOUT_ACTIVITYCALENDARVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cloud_backup_onboarding, LAYOUT_ACTIVITYCLOUDBACKUPONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fragment, LAYOUT_ACTIVITYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_lock_screen, LAYOUT_ACTIVITYLOCKSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_bar, LAYOUT_ACTIVITYSEARCHBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_fragment, LAYOUT_ACTIVITYSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tab_view, LAYOUT_ACTIVITYTABVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_terms_of_use, LAYOUT_ACTIVITYTERMSOFUSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tutorial, LAYOUT_ACTIVITYTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.allow_recording_activity, LAYOUT_ALLOWRECORDINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_details_fragment_map_buttons, LAYOUT_BASEDETAILSFRAGMENTMAPBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_map_fragment, LAYOUT_BASEMAPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bike_color_selection_activity, LAYOUT_BIKECOLORSELECTIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bike_info_fragment, LAYOUT_BIKEINFOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bike_info_page, LAYOUT_BIKEINFOPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_day_view, LAYOUT_CALENDARDAYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_month_view, LAYOUT_CALENDARMONTHVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloud_onboaring_fragment, LAYOUT_CLOUDONBOARINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.color_picker_item, LAYOUT_COLORPICKERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.crop_image_activity, LAYOUT_CROPIMAGEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dealer_services_fragment, LAYOUT_DEALERSERVICESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.developer_activity_drawables, LAYOUT_DEVELOPERACTIVITYDRAWABLES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.developer_bike_fragment, LAYOUT_DEVELOPERBIKEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.developer_bike_item, LAYOUT_DEVELOPERBIKEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.developer_drawables_item, LAYOUT_DEVELOPERDRAWABLESITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.developer_fragment, LAYOUT_DEVELOPERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.developer_icc_menu_settings, LAYOUT_DEVELOPERICCMENUSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.developer_ice_settings, LAYOUT_DEVELOPERICESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.developer_import_trip_settings, LAYOUT_DEVELOPERIMPORTTRIPSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.developer_vds_settings, LAYOUT_DEVELOPERVDSSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_map_installed_region_item, LAYOUT_DOWNLOADMAPINSTALLEDREGIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_map_region_content, LAYOUT_DOWNLOADMAPREGIONCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_map_subregion_item, LAYOUT_DOWNLOADMAPSUBREGIONITEM);
    // This is the key for download_maps_fragment. fragment_download_maps is a different resource
    // with its own key, put near the end of this block with id 183.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_maps_fragment, LAYOUT_DOWNLOADMAPSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_maps_item_preparing, LAYOUT_DOWNLOADMAPSITEMPREPARING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_regions_fragment, LAYOUT_DOWNLOADREGIONSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_bike_fragment, LAYOUT_EDITBIKEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_bike_image_pager_content, LAYOUT_EDITBIKEIMAGEPAGERCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_favorite_fragment, LAYOUT_EDITFAVORITEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_name_dialog_fragment, LAYOUT_EDITNAMEDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_toolbar_overlay, LAYOUT_EDITTOOLBAROVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feature_item, LAYOUT_FEATUREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.features_fragment, LAYOUT_FEATURESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_authorizations, LAYOUT_FRAGMENTONBOARDINGAUTHORIZATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_terms_of_use, LAYOUT_FRAGMENTONBOARDINGTERMSOFUSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_whats_new, LAYOUT_FRAGMENTONBOARDINGWHATSNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_permission_setting, LAYOUT_FRAGMENTPERMISSIONSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_status_card, LAYOUT_HEADERSTATUSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hof_fragment, LAYOUT_HOFFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.import_routes_fragment, LAYOUT_IMPORTROUTESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.import_routes_map_preview_fragment, LAYOUT_IMPORTROUTESMAPPREVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.importable_trip_header_item, LAYOUT_IMPORTABLETRIPHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.importable_trip_item, LAYOUT_IMPORTABLETRIPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.info_fragment, LAYOUT_INFOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tutorial, LAYOUT_ITEMTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.launch_activity, LAYOUT_LAUNCHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_app_expired_content, LAYOUT_LAYOUTAPPEXPIREDCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_stop_recording, LAYOUT_LAYOUTSTOPRECORDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_tutorial_content, LAYOUT_LAYOUTTUTORIALCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.legal_info_fragment, LAYOUT_LEGALINFOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity, LAYOUT_MAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.maintenance_details_fragment, LAYOUT_MAINTENANCEDETAILSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.maintenance_manualslist_fragment, LAYOUT_MAINTENANCEMANUALSLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.maintenance_status_card, LAYOUT_MAINTENANCESTATUSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_fragment_navigation_buttons, LAYOUT_MAPFRAGMENTNAVIGATIONBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_fragment_search_bar, LAYOUT_MAPFRAGMENTSEARCHBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_fragment_v2, LAYOUT_MAPFRAGMENTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_fragment_v2_buttons_card, LAYOUT_MAPFRAGMENTV2BUTTONSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_fragment_v2_search_result_list, LAYOUT_MAPFRAGMENTV2SEARCHRESULTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_fragment_v2_top_bar, LAYOUT_MAPFRAGMENTV2TOPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_panel_custom_start_location, LAYOUT_MAPPANELCUSTOMSTARTLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_panel_donut, LAYOUT_MAPPANELDONUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_panel_error, LAYOUT_MAPPANELERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_panel_guiding_active, LAYOUT_MAPPANELGUIDINGACTIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_panel_location_details, LAYOUT_MAPPANELLOCATIONDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_panel_route_details, LAYOUT_MAPPANELROUTEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_panel_route_details_waypoint_item, LAYOUT_MAPPANELROUTEDETAILSWAYPOINTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_panel_search_dealers_details, LAYOUT_MAPPANELSEARCHDEALERSDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_search_result_content, LAYOUT_MAPSEARCHRESULTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_search_result_content_empty, LAYOUT_MAPSEARCHRESULTCONTENTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_search_result_empty, LAYOUT_MAPSEARCHRESULTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_search_result_header, LAYOUT_MAPSEARCHRESULTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_search_result_subheader, LAYOUT_MAPSEARCHRESULTSUBHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_settings_fragment, LAYOUT_MAPSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_fragment, LAYOUT_MENUFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_item, LAYOUT_MENUITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.missing_maps_menu_fragment, LAYOUT_MISSINGMAPSMENUFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_fragment, LAYOUT_MOREFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_menu_item_bell, LAYOUT_MOREMENUITEMBELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_menu_item_header, LAYOUT_MOREMENUITEMHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_menu_item_login, LAYOUT_MOREMENUITEMLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_profile_collection_fragment, LAYOUT_MOREPROFILECOLLECTIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_profile_collection_item, LAYOUT_MOREPROFILECOLLECTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_settings_fragment, LAYOUT_NAVIGATIONSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_pager_content, LAYOUT_ONBOARDINGPAGERCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.permission_explanation, LAYOUT_PERMISSIONEXPLANATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.permission_explanation_activity, LAYOUT_PERMISSIONEXPLANATIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.planned_route_details_fragment, LAYOUT_PLANNEDROUTEDETAILSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.planned_routes_tab_fragment, LAYOUT_PLANNEDROUTESTABFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.policy_consent_item, LAYOUT_POLICYCONSENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_dialog_button_accept, LAYOUT_POPUPDIALOGBUTTONACCEPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_dialog_button_cancel, LAYOUT_POPUPDIALOGBUTTONCANCEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_dialog_checkbox, LAYOUT_POPUPDIALOGCHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_dialog_flat_button, LAYOUT_POPUPDIALOGFLATBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_dialog_fragment, LAYOUT_POPUPDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_dialog_paragraph, LAYOUT_POPUPDIALOGPARAGRAPH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_dialog_separator, LAYOUT_POPUPDIALOGSEPARATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile_fragment, LAYOUT_PROFILEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.progress_button, LAYOUT_PROGRESSBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recorded_trips_list_fragment, LAYOUT_RECORDEDTRIPSLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recorded_trips_tab_fragment, LAYOUT_RECORDEDTRIPSTABFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recording_disclaimer_dialog, LAYOUT_RECORDINGDISCLAIMERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_view_image_item, LAYOUT_RECYCLERVIEWIMAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.save_image_activity, LAYOUT_SAVEIMAGEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_bar, LAYOUT_SEARCHBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_basemap_fragment, LAYOUT_SELECTBASEMAPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.service_detail_tile_fragment, LAYOUT_SERVICEDETAILTILEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_fragment, LAYOUT_SETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item_audio_guidance_options, LAYOUT_SETTINGSITEMAUDIOGUIDANCEOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item_button, LAYOUT_SETTINGSITEMBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item_divider, LAYOUT_SETTINGSITEMDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item_icon_checkbox, LAYOUT_SETTINGSITEMICONCHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item_icon_switch, LAYOUT_SETTINGSITEMICONSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item_selectable, LAYOUT_SETTINGSITEMSELECTABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item_submenu, LAYOUT_SETTINGSITEMSUBMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item_submenu_update_button, LAYOUT_SETTINGSITEMSUBMENUUPDATEBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item_switch, LAYOUT_SETTINGSITEMSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item_switch_with_subtitle, LAYOUT_SETTINGSITEMSWITCHWITHSUBTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_activity, LAYOUT_SHAREACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_1, LAYOUT_SHAREFRAME1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_2, LAYOUT_SHAREFRAME2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_3, LAYOUT_SHAREFRAME3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_4, LAYOUT_SHAREFRAME4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_5, LAYOUT_SHAREFRAME5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_6, LAYOUT_SHAREFRAME6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_7, LAYOUT_SHAREFRAME7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_widget_altitude_min_max, LAYOUT_SHAREFRAMEWIDGETALTITUDEMINMAX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_widget_banking_angle_min_max, LAYOUT_SHAREFRAMEWIDGETBANKINGANGLEMINMAX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_widget_distance, LAYOUT_SHAREFRAMEWIDGETDISTANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_widget_max_acceleration, LAYOUT_SHAREFRAMEWIDGETMAXACCELERATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_widget_max_deceleration, LAYOUT_SHAREFRAMEWIDGETMAXDECELERATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_widget_outline, LAYOUT_SHAREFRAMEWIDGETOUTLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_widget_ridingtime, LAYOUT_SHAREFRAMEWIDGETRIDINGTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_widget_rpm, LAYOUT_SHAREFRAMEWIDGETRPM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_widget_speed, LAYOUT_SHAREFRAMEWIDGETSPEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_frame_widget_temp_min_max, LAYOUT_SHAREFRAMEWIDGETTEMPMINMAX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sliding_bar, LAYOUT_SLIDINGBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.status_bike_content, LAYOUT_STATUSBIKECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.status_fragment, LAYOUT_STATUSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.status_motor_info_item, LAYOUT_STATUSMOTORINFOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.status_tutorial_content, LAYOUT_STATUSTUTORIALCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_card_view, LAYOUT_TRIPCARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_card_view_content, LAYOUT_TRIPCARDVIEWCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_details_cockpit, LAYOUT_TRIPDETAILSCOCKPIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_details_fragment, LAYOUT_TRIPDETAILSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_details_graph, LAYOUT_TRIPDETAILSGRAPH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_details_graph_selector, LAYOUT_TRIPDETAILSGRAPHSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_details_graph_selector_item, LAYOUT_TRIPDETAILSGRAPHSELECTORITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_details_overview, LAYOUT_TRIPDETAILSOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_details_overview_header, LAYOUT_TRIPDETAILSOVERVIEWHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_details_overview_item, LAYOUT_TRIPDETAILSOVERVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_details_photo_fragment, LAYOUT_TRIPDETAILSPHOTOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_details_player_buttons, LAYOUT_TRIPDETAILSPLAYERBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_details_switch_item, LAYOUT_TRIPDETAILSSWITCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_list_button, LAYOUT_TRIPLISTBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_list_divider, LAYOUT_TRIPLISTDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_status_card, LAYOUT_TRIPSTATUSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tutorial_content_button_on_top, LAYOUT_TUTORIALCONTENTBUTTONONTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.two_column_text_item, LAYOUT_TWOCOLUMNTEXTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.update_maps_fragment, LAYOUT_UPDATEMAPSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vehicle_swipable_item, LAYOUT_VEHICLESWIPABLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vehicles_fragment, LAYOUT_VEHICLESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.weather_day_info, LAYOUT_WEATHERDAYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.weather_details_fragment, LAYOUT_WEATHERDETAILSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.weather_forecast_layout, LAYOUT_WEATHERFORECASTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.weather_status_card, LAYOUT_WEATHERSTATUSCARD);
    // This is the 182nd put, which fills the array's initial capacity exactly. The nine puts after
    // it need more room, and SparseIntArray grows its backing arrays on its own.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_toast_message, LAYOUT_WIDGETTOASTMESSAGE);
    // This starts the entries for ids 183 to 191. SparseIntArray places each key at its sorted
    // position whatever order the puts come in, so putting these last changes nothing about
    // lookups.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_download_maps, LAYOUT_FRAGMENTDOWNLOADMAPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.placeholder, LAYOUT_PLACEHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_icon_button, LAYOUT_POPUPICONBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_com_button_with_number, LAYOUT_CUSTOMCOMBUTTONWITHNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.basemap_item, LAYOUT_BASEMAPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.charging_station_filter, LAYOUT_CHARGINGSTATIONFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.labeled_value, LAYOUT_LABELEDVALUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bike_range_calculation, LAYOUT_BIKERANGECALCULATION);
    // This is the 191st and last put. The values run from 1 to 191, none repeated and none 0, so
    // every listed layout stays distinct from the 0 that get returns for an absent key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.photo_share, LAYOUT_PHOTOSHARE);
  }

  /**
   * Serves ids 1 to 50, and each of them has one case. Every case has the same shape: compare the
   * tag with the single string its layout accepts, then either construct that layout's binding
   * from component and view or throw IllegalArgumentException. getDataBinder has already rejected
   * a null tag, so tag is non-null on entry.
   */
  private final ViewDataBinding createBindingGroup1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Each case block ends in a return or a throw, so no case falls through into the next even
    // without break statements.
    switch(internalId) {
      case  LAYOUT_ACTIVITYALBUMBUTTONCONTAINER: {
        // The literal is the receiver of equals, so a tag of any type is compared without a cast.
        // Only the exact string matches. A tag of another class, or a string for another layout
        // such as layout/activity_album_fragment_0 arriving with this id, is unequal and reaches
        // the throw.
        if ("layout/activity_album_button_container_0".equals(tag)) {
          return new ActivityAlbumButtonContainerBinding(component, view);
        }
        // String concatenation calls the tag's toString, so the message shows whatever object the
        // view carried, next to the layout name this id expects.
        throw new IllegalArgumentException("The tag for activity_album_button_container is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYALBUMFRAGMENT: {
        if ("layout/activity_album_fragment_0".equals(tag)) {
          return new ActivityAlbumBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_album_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAPPEXPIRED: {
        if ("layout/activity_app_expired_0".equals(tag)) {
          return new ActivityAppExpiredBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_app_expired is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCALENDARVIEW: {
        if ("layout/activity_calendar_view_0".equals(tag)) {
          return new ActivityCalendarViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_calendar_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCLOUDBACKUPONBOARDING: {
        if ("layout/activity_cloud_backup_onboarding_0".equals(tag)) {
          return new SingleFrameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_cloud_backup_onboarding is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFRAGMENT: {
        if ("layout/activity_fragment_0".equals(tag)) {
          return new ActivityFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOCKSCREEN: {
        if ("layout/activity_lock_screen_0".equals(tag)) {
          return new LockScreenActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_lock_screen is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYONBOARDING: {
        if ("layout/activity_onboarding_0".equals(tag)) {
          return new ActivityOnboardingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCHBAR: {
        if ("layout/activity_search_bar_0".equals(tag)) {
          return new ActivitySearchBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETTINGSFRAGMENT: {
        if ("layout/activity_settings_fragment_0".equals(tag)) {
          return new ActivitySettingsFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_settings_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTABVIEW: {
        if ("layout/activity_tab_view_0".equals(tag)) {
          return new ActivityTabViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tab_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTERMSOFUSE: {
        if ("layout/activity_terms_of_use_0".equals(tag)) {
          return new ActivityTermsOfUseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_terms_of_use is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTUTORIAL: {
        if ("layout/activity_tutorial_0".equals(tag)) {
          return new TutorialActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tutorial is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWEBVIEW: {
        if ("layout/activity_web_view_0".equals(tag)) {
          return new ActivityWebViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ALLOWRECORDINGACTIVITY: {
        if ("layout/allow_recording_activity_0".equals(tag)) {
          return new AllowRecordingActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for allow_recording_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEDETAILSFRAGMENTMAPBUTTONS: {
        if ("layout/base_details_fragment_map_buttons_0".equals(tag)) {
          return new BaseDetailsFragmentMapButtonsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for base_details_fragment_map_buttons is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEMAPFRAGMENT: {
        if ("layout/base_map_fragment_0".equals(tag)) {
          return new BaseMapFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for base_map_fragment is invalid. Received: " + tag);
      }
      // bike_color_selection_activity produces a BikeColorSelectionBindingImpl.
      case  LAYOUT_BIKECOLORSELECTIONACTIVITY: {
        if ("layout/bike_color_selection_activity_0".equals(tag)) {
          return new BikeColorSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bike_color_selection_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_BIKEINFOFRAGMENT: {
        if ("layout/bike_info_fragment_0".equals(tag)) {
          return new BikeInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bike_info_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_BIKEINFOPAGE: {
        if ("layout/bike_info_page_0".equals(tag)) {
          return new BikeInfoPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bike_info_page is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDARDAYVIEW: {
        if ("layout/calendar_day_view_0".equals(tag)) {
          return new CalendarDayViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_day_view is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDARMONTHVIEW: {
        if ("layout/calendar_month_view_0".equals(tag)) {
          return new CalendarMonthViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_month_view is invalid. Received: " + tag);
      }
      case  LAYOUT_CLOUDONBOARINGFRAGMENT: {
        if ("layout/cloud_onboaring_fragment_0".equals(tag)) {
          return new FragmentCloudBackupOnboardingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for cloud_onboaring_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_COLORPICKERITEM: {
        if ("layout/color_picker_item_0".equals(tag)) {
          return new ColorTileBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for color_picker_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CROPIMAGEACTIVITY: {
        if ("layout/crop_image_activity_0".equals(tag)) {
          return new CropImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for crop_image_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_DEALERSERVICESFRAGMENT: {
        if ("layout/dealer_services_fragment_0".equals(tag)) {
          return new DealerServicesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dealer_services_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVELOPERACTIVITYDRAWABLES: {
        if ("layout/developer_activity_drawables_0".equals(tag)) {
          return new DeveloperActivityDrawablesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for developer_activity_drawables is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVELOPERBIKEFRAGMENT: {
        if ("layout/developer_bike_fragment_0".equals(tag)) {
          return new DeveloperBikeFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for developer_bike_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVELOPERBIKEITEM: {
        if ("layout/developer_bike_item_0".equals(tag)) {
          return new DeveloperBikeItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for developer_bike_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVELOPERDRAWABLESITEM: {
        if ("layout/developer_drawables_item_0".equals(tag)) {
          return new DeveloperDrawablesItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for developer_drawables_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVELOPERFRAGMENT: {
        if ("layout/developer_fragment_0".equals(tag)) {
          return new DeveloperFragmentBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for developer_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVELOPERICCMENUSETTINGS: {
        if ("layout/developer_icc_menu_settings_0".equals(tag)) {
          return new DeveloperIccMenuSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for developer_icc_menu_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVELOPERICESETTINGS: {
        if ("layout/developer_ice_settings_0".equals(tag)) {
          return new DeveloperIceSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for developer_ice_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVELOPERIMPORTTRIPSETTINGS: {
        if ("layout/developer_import_trip_settings_0".equals(tag)) {
          return new DeveloperImportTripSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for developer_import_trip_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVELOPERVDSSETTINGS: {
        if ("layout/developer_vds_settings_0".equals(tag)) {
          return new DeveloperVdsSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for developer_vds_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_DOWNLOADMAPINSTALLEDREGIONITEM: {
        if ("layout/download_map_installed_region_item_0".equals(tag)) {
          return new ItemInstalledRegionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for download_map_installed_region_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DOWNLOADMAPREGIONCONTENT: {
        if ("layout/download_map_region_content_0".equals(tag)) {
          return new DownloadMapRegionContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for download_map_region_content is invalid. Received: " + tag);
      }
      case  LAYOUT_DOWNLOADMAPSUBREGIONITEM: {
        if ("layout/download_map_subregion_item_0".equals(tag)) {
          return new ItemMapRegionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for download_map_subregion_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DOWNLOADMAPSFRAGMENT: {
        if ("layout/download_maps_fragment_0".equals(tag)) {
          return new DownloadMapsFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for download_maps_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DOWNLOADMAPSITEMPREPARING: {
        if ("layout/download_maps_item_preparing_0".equals(tag)) {
          return new DownloadMapsItemPreparingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for download_maps_item_preparing is invalid. Received: " + tag);
      }
      case  LAYOUT_DOWNLOADREGIONSFRAGMENT: {
        if ("layout/download_regions_fragment_0".equals(tag)) {
          return new DownloadRegionsFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for download_regions_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITBIKEFRAGMENT: {
        if ("layout/edit_bike_fragment_0".equals(tag)) {
          return new EditBikeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_bike_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITBIKEIMAGEPAGERCONTENT: {
        if ("layout/edit_bike_image_pager_content_0".equals(tag)) {
          return new ItemSideViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_bike_image_pager_content is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITFAVORITEFRAGMENT: {
        if ("layout/edit_favorite_fragment_0".equals(tag)) {
          return new EditFavoriteFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_favorite_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITNAMEDIALOGFRAGMENT: {
        if ("layout/edit_name_dialog_fragment_0".equals(tag)) {
          return new EditNameDialogFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_name_dialog_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITTOOLBAROVERLAY: {
        if ("layout/edit_toolbar_overlay_0".equals(tag)) {
          return new EditToolbarOverlayBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_toolbar_overlay is invalid. Received: " + tag);
      }
      // The two feature bindings come from com.torvatec.connride.feature.ui. They are checked and built
      // the same way as the rest.
      case  LAYOUT_FEATUREITEM: {
        if ("layout/feature_item_0".equals(tag)) {
          return new FeatureItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for feature_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FEATURESFRAGMENT: {
        if ("layout/features_fragment_0".equals(tag)) {
          return new FeaturesFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for features_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONBOARDINGAUTHORIZATIONS: {
        if ("layout/fragment_onboarding_authorizations_0".equals(tag)) {
          return new FragmentAuthorizationsOnboardingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_onboarding_authorizations is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONBOARDINGTERMSOFUSE: {
        if ("layout/fragment_onboarding_terms_of_use_0".equals(tag)) {
          return new TermsOfUseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_onboarding_terms_of_use is invalid. Received: " + tag);
      }
    }
    // Every id from 1 to 50 has a case above, and getDataBinder calls this method only for those
    // ids. This null is therefore returned only if a constant's value changes and its case does
    // not move to the matching group.
    return null;
  }

  /**
   * Serves ids 51 to 100: 51 gives (51 - 1) / 50 = 1 and 100 gives 99 / 50 = 1. It uses the same
   * tag check and the same exception as group 1, and it reads nothing but its arguments and the
   * int constants.
   */
  private final ViewDataBinding createBindingGroup2(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Every case here has a constant from 51 to 100, which matches the quotient 1 that led
    // getDataBinder here. A case for a smaller or larger id would compile but could never be
    // reached.
    switch(internalId) {
      case  LAYOUT_FRAGMENTONBOARDINGWHATSNEW: {
        if ("layout/fragment_onboarding_whats_new_0".equals(tag)) {
          return new WhatsNewBinding(component, view);
        }
        // IllegalArgumentException is unchecked, so it passes out through getDataBinder without a
        // throws clause. A caller that passes a root inflated from a different layout under this
        // id gets it straight from the getDataBinder call.
        throw new IllegalArgumentException("The tag for fragment_onboarding_whats_new is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERMISSIONSETTING: {
        if ("layout/fragment_permission_setting_0".equals(tag)) {
          return new PermissionSettingsFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_permission_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_HEADERSTATUSCARD: {
        if ("layout/header_status_card_0".equals(tag)) {
          return new HeaderStatusCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for header_status_card is invalid. Received: " + tag);
      }
      case  LAYOUT_HOFFRAGMENT: {
        if ("layout/hof_fragment_0".equals(tag)) {
          // hof_fragment produces HofFragmentBinding.
          return new HofFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hof_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_IMPORTROUTESFRAGMENT: {
        if ("layout/import_routes_fragment_0".equals(tag)) {
          return new ImportRoutesFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for import_routes_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_IMPORTROUTESMAPPREVIEWFRAGMENT: {
        if ("layout/import_routes_map_preview_fragment_0".equals(tag)) {
          return new ImportRoutesMapPreviewFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for import_routes_map_preview_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_IMPORTABLETRIPHEADERITEM: {
        if ("layout/importable_trip_header_item_0".equals(tag)) {
          return new ImportableTripHeaderItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for importable_trip_header_item is invalid. Received: " + tag);
      }
      case  LAYOUT_IMPORTABLETRIPITEM: {
        if ("layout/importable_trip_item_0".equals(tag)) {
          return new ImportableTripItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for importable_trip_item is invalid. Received: " + tag);
      }
      case  LAYOUT_INFOFRAGMENT: {
        if ("layout/info_fragment_0".equals(tag)) {
          return new InfoFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for info_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTUTORIAL: {
        if ("layout/item_tutorial_0".equals(tag)) {
          return new TutorialStepBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_tutorial is invalid. Received: " + tag);
      }
      case  LAYOUT_LAUNCHACTIVITY: {
        if ("layout/launch_activity_0".equals(tag)) {
          return new LaunchActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for launch_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTAPPEXPIREDCONTENT: {
        if ("layout/layout_app_expired_content_0".equals(tag)) {
          return new LayoutAppExpiredContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_app_expired_content is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSTOPRECORDING: {
        if ("layout/layout_stop_recording_0".equals(tag)) {
          return new LayoutStopRecordingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_stop_recording is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTUTORIALCONTENT: {
        if ("layout/layout_tutorial_content_0".equals(tag)) {
          return new LayoutTutorialContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_tutorial_content is invalid. Received: " + tag);
      }
      case  LAYOUT_LEGALINFOFRAGMENT: {
        if ("layout/legal_info_fragment_0".equals(tag)) {
          return new LegalFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for legal_info_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINACTIVITY: {
        if ("layout/main_activity_0".equals(tag)) {
          return new MainActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINTENANCEDETAILSFRAGMENT: {
        if ("layout/maintenance_details_fragment_0".equals(tag)) {
          return new MaintenanceDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for maintenance_details_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINTENANCEMANUALSLISTFRAGMENT: {
        if ("layout/maintenance_manualslist_fragment_0".equals(tag)) {
          return new MaintenanceManualslistFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for maintenance_manualslist_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINTENANCESTATUSCARD: {
        if ("layout/maintenance_status_card_0".equals(tag)) {
          return new MaintenanceCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for maintenance_status_card is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPFRAGMENTNAVIGATIONBUTTONS: {
        if ("layout/map_fragment_navigation_buttons_0".equals(tag)) {
          return new MapFragmentNavigationButtonsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_fragment_navigation_buttons is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPFRAGMENTSEARCHBAR: {
        if ("layout/map_fragment_search_bar_0".equals(tag)) {
          return new MapFragmentSearchBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_fragment_search_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPFRAGMENTV2: {
        if ("layout/map_fragment_v2_0".equals(tag)) {
          return new MapFragmentV2Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_fragment_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPFRAGMENTV2BUTTONSCARD: {
        if ("layout/map_fragment_v2_buttons_card_0".equals(tag)) {
          return new MapFragmentV2ButtonsCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_fragment_v2_buttons_card is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPFRAGMENTV2SEARCHRESULTLIST: {
        if ("layout/map_fragment_v2_search_result_list_0".equals(tag)) {
          return new MapFragmentV2SearchResultListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_fragment_v2_search_result_list is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPFRAGMENTV2TOPBAR: {
        if ("layout/map_fragment_v2_top_bar_0".equals(tag)) {
          return new MapFragmentV2TopBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_fragment_v2_top_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPPANELCUSTOMSTARTLOCATION: {
        if ("layout/map_panel_custom_start_location_0".equals(tag)) {
          return new MapPanelCustomStartLocationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_panel_custom_start_location is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPPANELDONUT: {
        if ("layout/map_panel_donut_0".equals(tag)) {
          return new MapPanelDonutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_panel_donut is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPPANELERROR: {
        if ("layout/map_panel_error_0".equals(tag)) {
          return new MapPanelErrorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_panel_error is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPPANELGUIDINGACTIVE: {
        if ("layout/map_panel_guiding_active_0".equals(tag)) {
          return new MapPanelGuidingActiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_panel_guiding_active is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPPANELLOCATIONDETAILS: {
        if ("layout/map_panel_location_details_0".equals(tag)) {
          return new MapPanelLocationDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_panel_location_details is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPPANELROUTEDETAILS: {
        if ("layout/map_panel_route_details_0".equals(tag)) {
          return new MapPanelRouteDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_panel_route_details is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPPANELROUTEDETAILSWAYPOINTITEM: {
        if ("layout/map_panel_route_details_waypoint_item_0".equals(tag)) {
          return new MapPanelRouteDetailsWaypointItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_panel_route_details_waypoint_item is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPPANELSEARCHDEALERSDETAILS: {
        if ("layout/map_panel_search_dealers_details_0".equals(tag)) {
          return new MapPanelSearchDealersDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_panel_search_dealers_details is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPSEARCHRESULTCONTENT: {
        if ("layout/map_search_result_content_0".equals(tag)) {
          return new MapSearchResultContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_search_result_content is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPSEARCHRESULTCONTENTEMPTY: {
        if ("layout/map_search_result_content_empty_0".equals(tag)) {
          return new MapSearchResultContentEmptyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_search_result_content_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPSEARCHRESULTEMPTY: {
        if ("layout/map_search_result_empty_0".equals(tag)) {
          return new MapSearchResultEmptyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_search_result_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPSEARCHRESULTHEADER: {
        if ("layout/map_search_result_header_0".equals(tag)) {
          return new MapSearchResultHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_search_result_header is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPSEARCHRESULTSUBHEADER: {
        if ("layout/map_search_result_subheader_0".equals(tag)) {
          return new MapSearchResultSubheaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_search_result_subheader is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPSETTINGSFRAGMENT: {
        if ("layout/map_settings_fragment_0".equals(tag)) {
          return new MapSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_settings_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MENUFRAGMENT: {
        if ("layout/menu_fragment_0".equals(tag)) {
          // menu_fragment and menu_item both produce the Impl classes of their bindings.
          return new MenuFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for menu_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MENUITEM: {
        if ("layout/menu_item_0".equals(tag)) {
          return new MenuItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for menu_item is invalid. Received: " + tag);
      }
      case  LAYOUT_MISSINGMAPSMENUFRAGMENT: {
        if ("layout/missing_maps_menu_fragment_0".equals(tag)) {
          return new FragmentMissingMapsMenuBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for missing_maps_menu_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MOREFRAGMENT: {
        if ("layout/more_fragment_0".equals(tag)) {
          return new MoreFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for more_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MOREMENUITEMBELL: {
        if ("layout/more_menu_item_bell_0".equals(tag)) {
          return new MoreMenuItemBellBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for more_menu_item_bell is invalid. Received: " + tag);
      }
      case  LAYOUT_MOREMENUITEMHEADER: {
        if ("layout/more_menu_item_header_0".equals(tag)) {
          return new MoreMenuItemHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for more_menu_item_header is invalid. Received: " + tag);
      }
      case  LAYOUT_MOREMENUITEMLOGIN: {
        if ("layout/more_menu_item_login_0".equals(tag)) {
          return new MoreMenuItemLoginBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for more_menu_item_login is invalid. Received: " + tag);
      }
      case  LAYOUT_MOREPROFILECOLLECTIONFRAGMENT: {
        if ("layout/more_profile_collection_fragment_0".equals(tag)) {
          return new ProfileCollectionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for more_profile_collection_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MOREPROFILECOLLECTIONITEM: {
        if ("layout/more_profile_collection_item_0".equals(tag)) {
          return new MoreProfileCollectionItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for more_profile_collection_item is invalid. Received: " + tag);
      }
      case  LAYOUT_NAVIGATIONSETTINGSFRAGMENT: {
        if ("layout/navigation_settings_fragment_0".equals(tag)) {
          return new FragmentNavigationSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for navigation_settings_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ONBOARDINGPAGERCONTENT: {
        if ("layout/onboarding_pager_content_0".equals(tag)) {
          return new OnboardingPagerContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for onboarding_pager_content is invalid. Received: " + tag);
      }
    }
    // Reached only by an id that has no case in this switch. Ids 51 to 100 all have one.
    return null;
  }

  /**
   * Serves ids 101 to 150, 50 cases with the same check-then-construct shape. The
   * share_frame_widget layouts are split across the group boundary: ids 142 to 150 are handled
   * here and id 151 in group 4.
   */
  private final ViewDataBinding createBindingGroup3(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_PERMISSIONEXPLANATION: {
        if ("layout/permission_explanation_0".equals(tag)) {
          return new PermissionExplanationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for permission_explanation is invalid. Received: " + tag);
      }
      case  LAYOUT_PERMISSIONEXPLANATIONACTIVITY: {
        if ("layout/permission_explanation_activity_0".equals(tag)) {
          return new PermissionExplanationActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for permission_explanation_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_PLANNEDROUTEDETAILSFRAGMENT: {
        if ("layout/planned_route_details_fragment_0".equals(tag)) {
          return new PlannedRouteDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for planned_route_details_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PLANNEDROUTESTABFRAGMENT: {
        if ("layout/planned_routes_tab_fragment_0".equals(tag)) {
          return new PlannedRoutesTabFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for planned_routes_tab_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_POLICYCONSENTITEM: {
        if ("layout/policy_consent_item_0".equals(tag)) {
          return new PolicyConsentItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for policy_consent_item is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPDIALOGBUTTONACCEPT: {
        if ("layout/popup_dialog_button_accept_0".equals(tag)) {
          return new PopupDialogButtonAcceptBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for popup_dialog_button_accept is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPDIALOGBUTTONCANCEL: {
        if ("layout/popup_dialog_button_cancel_0".equals(tag)) {
          return new PopupDialogButtonCancelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for popup_dialog_button_cancel is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPDIALOGCHECKBOX: {
        if ("layout/popup_dialog_checkbox_0".equals(tag)) {
          return new PopupDialogCheckboxBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for popup_dialog_checkbox is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPDIALOGFLATBUTTON: {
        if ("layout/popup_dialog_flat_button_0".equals(tag)) {
          return new PopupDialogFlatButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for popup_dialog_flat_button is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPDIALOGFRAGMENT: {
        if ("layout/popup_dialog_fragment_0".equals(tag)) {
          // popup_dialog_fragment yields PopupDialogBinding. The popup parts at ids 106 to 109,
          // 111 and 112 each have a binding named after their own layout, such as
          // PopupDialogCheckboxBinding for popup_dialog_checkbox.
          return new PopupDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for popup_dialog_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPDIALOGPARAGRAPH: {
        if ("layout/popup_dialog_paragraph_0".equals(tag)) {
          return new PopupDialogParagraphBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for popup_dialog_paragraph is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPDIALOGSEPARATOR: {
        if ("layout/popup_dialog_separator_0".equals(tag)) {
          return new PopupDialogSeparatorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for popup_dialog_separator is invalid. Received: " + tag);
      }
      case  LAYOUT_PROFILEFRAGMENT: {
        if ("layout/profile_fragment_0".equals(tag)) {
          // profile_fragment yields ProfileMenuBinding, which shares only the word profile with
          // the layout name.
          return new ProfileMenuBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for profile_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRESSBUTTON: {
        if ("layout/progress_button_0".equals(tag)) {
          return new ProgressButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for progress_button is invalid. Received: " + tag);
      }
      case  LAYOUT_RECORDEDTRIPSLISTFRAGMENT: {
        if ("layout/recorded_trips_list_fragment_0".equals(tag)) {
          return new RecordedTripsListFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for recorded_trips_list_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_RECORDEDTRIPSTABFRAGMENT: {
        if ("layout/recorded_trips_tab_fragment_0".equals(tag)) {
          return new RecordedTripsTabFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for recorded_trips_tab_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_RECORDINGDISCLAIMERDIALOG: {
        if ("layout/recording_disclaimer_dialog_0".equals(tag)) {
          return new RecordingDisclaimerDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for recording_disclaimer_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_RECYCLERVIEWIMAGEITEM: {
        if ("layout/recycler_view_image_item_0".equals(tag)) {
          // recycler_view_image_item yields PhotoItemBinding, a name unrelated to the layout
          // file's name.
          return new PhotoItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for recycler_view_image_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SAVEIMAGEACTIVITY: {
        if ("layout/save_image_activity_0".equals(tag)) {
          return new SaveImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for save_image_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHBAR: {
        if ("layout/search_bar_0".equals(tag)) {
          return new SearchBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTBASEMAPFRAGMENT: {
        if ("layout/select_basemap_fragment_0".equals(tag)) {
          return new SelectBasemapFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for select_basemap_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SERVICEDETAILTILEFRAGMENT: {
        if ("layout/service_detail_tile_fragment_0".equals(tag)) {
          return new ServiceDetailTileFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for service_detail_tile_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSFRAGMENT: {
        if ("layout/settings_fragment_0".equals(tag)) {
          return new SettingsFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSITEMAUDIOGUIDANCEOPTIONS: {
        if ("layout/settings_item_audio_guidance_options_0".equals(tag)) {
          return new SettingsItemAudioGuidanceOptionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item_audio_guidance_options is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSITEMBUTTON: {
        if ("layout/settings_item_button_0".equals(tag)) {
          return new SettingsItemButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item_button is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSITEMDIVIDER: {
        if ("layout/settings_item_divider_0".equals(tag)) {
          return new SettingsItemDividerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item_divider is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSITEMICONCHECKBOX: {
        if ("layout/settings_item_icon_checkbox_0".equals(tag)) {
          return new SettingsItemIconCheckboxBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item_icon_checkbox is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSITEMICONSWITCH: {
        if ("layout/settings_item_icon_switch_0".equals(tag)) {
          return new SettingsItemIconSwitchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item_icon_switch is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSITEMSELECTABLE: {
        if ("layout/settings_item_selectable_0".equals(tag)) {
          return new SettingsItemSelectableBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item_selectable is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSITEMSUBMENU: {
        if ("layout/settings_item_submenu_0".equals(tag)) {
          return new SettingsItemSubmenuBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item_submenu is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSITEMSUBMENUUPDATEBUTTON: {
        if ("layout/settings_item_submenu_update_button_0".equals(tag)) {
          return new SettingsItemSubmenuUpdateButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item_submenu_update_button is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSITEMSWITCH: {
        if ("layout/settings_item_switch_0".equals(tag)) {
          // SettingsItemBinding is named by its full package path instead of through an import. It
          // is the class that settings_item_switch yields, while
          // settings_item_switch_with_subtitle at id 133 yields
          // SettingsItemSwitchWithSubtitleBinding.
          return new com.torvatec.connride.databinding.SettingsItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item_switch is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSITEMSWITCHWITHSUBTITLE: {
        if ("layout/settings_item_switch_with_subtitle_0".equals(tag)) {
          return new SettingsItemSwitchWithSubtitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item_switch_with_subtitle is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREACTIVITY: {
        if ("layout/share_activity_0".equals(tag)) {
          return new ShareActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAME1: {
        if ("layout/share_frame_1_0".equals(tag)) {
          // share_frame_1 yields ShareOverlay1Binding. Frames 2 and 4 to 7 likewise yield
          // ShareOverlayN classes, with the number in the tag matching the number in the class.
          return new ShareOverlay1Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_1 is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAME2: {
        if ("layout/share_frame_2_0".equals(tag)) {
          return new ShareOverlay2Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_2 is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAME3: {
        if ("layout/share_frame_3_0".equals(tag)) {
          // share_frame_3 is the one frame of the seven whose class follows the ShareFrame naming.
          // Code that treats the frames alike must not cast all of them to one ShareOverlay type.
          return new ShareFrame3Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_3 is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAME4: {
        if ("layout/share_frame_4_0".equals(tag)) {
          return new ShareOverlay4Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_4 is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAME5: {
        if ("layout/share_frame_5_0".equals(tag)) {
          return new ShareOverlay5Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_5 is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAME6: {
        if ("layout/share_frame_6_0".equals(tag)) {
          return new ShareOverlay6Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_6 is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAME7: {
        if ("layout/share_frame_7_0".equals(tag)) {
          return new ShareOverlay7Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_7 is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAMEWIDGETALTITUDEMINMAX: {
        if ("layout/share_frame_widget_altitude_min_max_0".equals(tag)) {
          return new ShareFrameWidgetAltitudeMinMaxBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_widget_altitude_min_max is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAMEWIDGETBANKINGANGLEMINMAX: {
        if ("layout/share_frame_widget_banking_angle_min_max_0".equals(tag)) {
          return new ShareFrameWidgetBankingAngleMinMaxBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_widget_banking_angle_min_max is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAMEWIDGETDISTANCE: {
        if ("layout/share_frame_widget_distance_0".equals(tag)) {
          return new ShareFrameWidgetDistanceBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_widget_distance is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAMEWIDGETMAXACCELERATION: {
        if ("layout/share_frame_widget_max_acceleration_0".equals(tag)) {
          return new ShareFrameWidgetMaxAccelerationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_widget_max_acceleration is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAMEWIDGETMAXDECELERATION: {
        if ("layout/share_frame_widget_max_deceleration_0".equals(tag)) {
          return new ShareFrameWidgetMaxDecelerationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_widget_max_deceleration is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAMEWIDGETOUTLINE: {
        if ("layout/share_frame_widget_outline_0".equals(tag)) {
          return new ShareFrameWidgetOutlineBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_widget_outline is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAMEWIDGETRIDINGTIME: {
        if ("layout/share_frame_widget_ridingtime_0".equals(tag)) {
          return new ShareFrameWidgetRidingtimeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_widget_ridingtime is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAMEWIDGETRPM: {
        if ("layout/share_frame_widget_rpm_0".equals(tag)) {
          return new ShareFrameWidgetRpmBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_widget_rpm is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREFRAMEWIDGETSPEED: {
        if ("layout/share_frame_widget_speed_0".equals(tag)) {
          return new ShareFrameWidgetSpeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_widget_speed is invalid. Received: " + tag);
      }
    }
    // As in the other groups, every id in this method's range, 101 to 150, has a case, so
    // getDataBinder never gets this null while the constants stay as they are.
    return null;
  }

  /**
   * Handles internal ids 151 to 187, 37 cases. Up to 13 more ids fit here before getDataBinder
   * needs a fifth dispatch branch. Tag rules and failure behavior match the other group methods.
   */
  private final ViewDataBinding createBindingGroup4(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // 41 cases for ids 151 to 191. The alphabetical run ends at 182, then 183 to 191 follow in the
    // same order as the last nine put calls. Ids up to 200 still give a quotient of 3; id 201
    // would give 4, which getDataBinder has no branch for.
    switch(internalId) {
      case  LAYOUT_SHAREFRAMEWIDGETTEMPMINMAX: {
        if ("layout/share_frame_widget_temp_min_max_0".equals(tag)) {
          return new ShareFrameWidgetTempMinMaxBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_frame_widget_temp_min_max is invalid. Received: " + tag);
      }
      case  LAYOUT_SLIDINGBAR: {
        if ("layout/sliding_bar_0".equals(tag)) {
          // sliding_bar produces SlidingBarBindingImpl.
          return new SlidingBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sliding_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_STATUSBIKECONTENT: {
        if ("layout/status_bike_content_0".equals(tag)) {
          return new StatusBikeContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for status_bike_content is invalid. Received: " + tag);
      }
      case  LAYOUT_STATUSFRAGMENT: {
        if ("layout/status_fragment_0".equals(tag)) {
          return new StatusFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for status_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_STATUSMOTORINFOITEM: {
        if ("layout/status_motor_info_item_0".equals(tag)) {
          return new StatusMotorInfoItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for status_motor_info_item is invalid. Received: " + tag);
      }
      case  LAYOUT_STATUSTUTORIALCONTENT: {
        if ("layout/status_tutorial_content_0".equals(tag)) {
          return new StatusTutorialContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for status_tutorial_content is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPCARDVIEW: {
        if ("layout/trip_card_view_0".equals(tag)) {
          // trip_card_view yields TripCardViewBinding and trip_card_view_content yields
          // TripCardViewContentBinding. trip_status_card, further down at id 172, yields
          // TripCardBinding, so the three similar class names belong to three different layouts.
          return new TripCardViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_card_view is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPCARDVIEWCONTENT: {
        if ("layout/trip_card_view_content_0".equals(tag)) {
          return new TripCardViewContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_card_view_content is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPDETAILSCOCKPIT: {
        if ("layout/trip_details_cockpit_0".equals(tag)) {
          return new TripDetailsCockpitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_details_cockpit is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPDETAILSFRAGMENT: {
        if ("layout/trip_details_fragment_0".equals(tag)) {
          // trip_details_fragment yields TripDetailsBinding. The other trip_details layouts keep
          // their full names, except trip_details_overview, which yields
          // FragmentTripDetailsOverviewBinding, and trip_details_photo_fragment, which yields
          // TripDetailsPhotoBinding.
          return new TripDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_details_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPDETAILSGRAPH: {
        if ("layout/trip_details_graph_0".equals(tag)) {
          return new TripDetailsGraphBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_details_graph is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPDETAILSGRAPHSELECTOR: {
        if ("layout/trip_details_graph_selector_0".equals(tag)) {
          return new TripDetailsGraphSelectorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_details_graph_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPDETAILSGRAPHSELECTORITEM: {
        if ("layout/trip_details_graph_selector_item_0".equals(tag)) {
          return new TripDetailsGraphSelectorItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_details_graph_selector_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPDETAILSOVERVIEW: {
        if ("layout/trip_details_overview_0".equals(tag)) {
          return new FragmentTripDetailsOverviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_details_overview is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPDETAILSOVERVIEWHEADER: {
        if ("layout/trip_details_overview_header_0".equals(tag)) {
          return new TripDetailsOverviewHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_details_overview_header is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPDETAILSOVERVIEWITEM: {
        if ("layout/trip_details_overview_item_0".equals(tag)) {
          return new TripDetailsOverviewItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_details_overview_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPDETAILSPHOTOFRAGMENT: {
        if ("layout/trip_details_photo_fragment_0".equals(tag)) {
          return new TripDetailsPhotoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_details_photo_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPDETAILSPLAYERBUTTONS: {
        if ("layout/trip_details_player_buttons_0".equals(tag)) {
          return new TripDetailsPlayerButtonsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_details_player_buttons is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPDETAILSSWITCHITEM: {
        if ("layout/trip_details_switch_item_0".equals(tag)) {
          return new TripDetailsSwitchItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_details_switch_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPLISTBUTTON: {
        if ("layout/trip_list_button_0".equals(tag)) {
          return new TripListButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_list_button is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPLISTDIVIDER: {
        if ("layout/trip_list_divider_0".equals(tag)) {
          return new TripListDividerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_list_divider is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIPSTATUSCARD: {
        if ("layout/trip_status_card_0".equals(tag)) {
          return new TripCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_status_card is invalid. Received: " + tag);
      }
      case  LAYOUT_TUTORIALCONTENTBUTTONONTOP: {
        if ("layout/tutorial_content_button_on_top_0".equals(tag)) {
          return new TutorialContentButtonOnTopBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tutorial_content_button_on_top is invalid. Received: " + tag);
      }
      case  LAYOUT_TWOCOLUMNTEXTITEM: {
        if ("layout/two_column_text_item_0".equals(tag)) {
          return new TwoColumnTextItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for two_column_text_item is invalid. Received: " + tag);
      }
      case  LAYOUT_UPDATEMAPSFRAGMENT: {
        if ("layout/update_maps_fragment_0".equals(tag)) {
          // update_maps_fragment yields FragmentUpdateMapsBinding, with the word fragment moved to
          // the front of the class name.
          return new FragmentUpdateMapsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for update_maps_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_VEHICLESWIPABLEITEM: {
        if ("layout/vehicle_swipable_item_0".equals(tag)) {
          return new VehicleSwipableItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for vehicle_swipable_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VEHICLESFRAGMENT: {
        if ("layout/vehicles_fragment_0".equals(tag)) {
          return new VehiclesFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for vehicles_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_WEATHERDAYINFO: {
        if ("layout/weather_day_info_0".equals(tag)) {
          return new WeatherDayInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for weather_day_info is invalid. Received: " + tag);
      }
      case  LAYOUT_WEATHERDETAILSFRAGMENT: {
        if ("layout/weather_details_fragment_0".equals(tag)) {
          return new WeatherDetailsFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for weather_details_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_WEATHERFORECASTLAYOUT: {
        if ("layout/weather_forecast_layout_0".equals(tag)) {
          return new WeatherForecastLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for weather_forecast_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_WEATHERSTATUSCARD: {
        if ("layout/weather_status_card_0".equals(tag)) {
          // weather_status_card yields WeatherCardBinding, without the word status.
          return new WeatherCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for weather_status_card is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETTOASTMESSAGE: {
        if ("layout/widget_toast_message_0".equals(tag)) {
          // Id 182, the last in alphabetical order: (182 - 1) / 50 = 3.
          return new WidgetToastMessageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_toast_message is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDOWNLOADMAPS: {
        if ("layout/fragment_download_maps_0".equals(tag)) {
          // Id 183: (183 - 1) / 50 = 3. fragment_download_maps is checked against its own tag, so
          // a root inflated from download_maps_fragment and passed with this id throws instead of
          // being bound as the wrong class.
          return new FragmentDownloadMapsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_download_maps is invalid. Received: " + tag);
      }
      case  LAYOUT_PLACEHOLDER: {
        if ("layout/placeholder_0".equals(tag)) {
          // placeholder yields PlaceholderBindingImpl, constructed directly like the other Impl
          // classes in this mapper.
          return new PlaceholderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for placeholder is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPICONBUTTON: {
        if ("layout/popup_icon_button_0".equals(tag)) {
          // popup_icon_button yields IconButtonBinding, without the word popup.
          return new IconButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for popup_icon_button is invalid. Received: " + tag);
      }
      case  LAYOUT_CUSTOMCOMBUTTONWITHNUMBER: {
        if ("layout/custom_com_button_with_number_0".equals(tag)) {
          return new CustomComButtonWithNumberBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for custom_com_button_with_number is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEMAPITEM: {
        if ("layout/basemap_item_0".equals(tag)) {
          // basemap_item yields BasemapItemBinding. select_basemap_fragment, id 121 in group 3,
          // yields SelectBasemapFragmentBinding.
          return new BasemapItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for basemap_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHARGINGSTATIONFILTER: {
        if ("layout/charging_station_filter_0".equals(tag)) {
          return new ChargingStationFilterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for charging_station_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_LABELEDVALUE: {
        if ("layout/labeled_value_0".equals(tag)) {
          // labeled_value, id 189: 188 / 50 = 3. Its case constructs the Impl class directly.
          return new LabeledValueBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for labeled_value is invalid. Received: " + tag);
      }
      case  LAYOUT_BIKERANGECALCULATION: {
        if ("layout/bike_range_calculation_0".equals(tag)) {
          // bike_range_calculation, id 190: 189 / 50 = 3.
          return new BikeRangeCalculationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bike_range_calculation is invalid. Received: " + tag);
      }
      case  LAYOUT_PHOTOSHARE: {
        if ("layout/photo_share_0".equals(tag)) {
          // photo_share has the highest id, 191, and 190 / 50 = 3 keeps it in this group. Nine
          // more ids, up to 200, would still fit before the quotient reaches 4.
          return new PhotoShareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for photo_share is invalid. Received: " + tag);
      }
    }
    // Reached for ids outside 151-191.
    return null;
  }

  /**
   * Lists the other mappers this one depends on. Each call builds a new ArrayList holding a new
   * base adapters mapper, so a caller that changes the list it got does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single add below exactly.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The class is written with its full package because this class is also named
    // DataBinderMapperImpl; the simple name here would mean this class itself.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for one inflated root view. A layout id that is not in the table gives 0
   * and falls to the final null without the view being read. For a listed id the tag must be
   * non-null, and the quotient then picks a group method, which returns a new binding or throws
   * IllegalArgumentException for a wrong tag. Nothing is cached, so each successful call
   * constructs a fresh object.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Trace: R.layout.trip_card_view gives 157. A resource id that was never put in the static
    // block gives 0, the value SparseIntArray.get returns for an absent key.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Stored values are 1 to 191, so this test separates listed layouts from the absent-key 0. It
    // also keeps 0 out of the division below, where (0 - 1) / 50 truncates toward zero to 0 and
    // would send it to group 1.
    if(internalId > 0) {
      // This is the first place the view is dereferenced, so a null view with a listed id throws
      // NullPointerException, while an unlisted id returns null even for a null view.
      Object tag = view.getTag();
      // A missing tag fails with a plain RuntimeException before any group method runs. A tag that
      // is present but wrong fails later, with an IllegalArgumentException from the group method
      // that names the layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Internal ids are handled in groups of 50 per method.
      switch((internalId - 1) / 50) {
        // Ids 1 to 50. For example activity_fragment, id 6, gives 5 / 50 = 0.
        case 0: {
          return createBindingGroup1(component, view, internalId, tag);
        }
        // Ids 51 to 100. For example map_fragment_v2, id 72, gives 71 / 50 = 1.
        case 1: {
          return createBindingGroup2(component, view, internalId, tag);
        }
        // Ids 101 to 150. For example settings_item_switch, id 132, gives 131 / 50 = 2.
        case 2: {
          return createBindingGroup3(component, view, internalId, tag);
        }
        // Ids 151 to 187 give 3. For example, 187 gives 186 / 50 = 3. A quotient of 4 or more has
        // no branch and falls through to the null return below.
        case 3: {
          // The highest id in the table, 191 for photo_share, gives 190 / 50 = 3 and lands here.
          return createBindingGroup4(component, view, internalId, tag);
        }
      }
    }
    // Reached for unlisted layouts. Each listed id has a case in the group its quotient selects,
    // so a listed id gets here only if an id above 200, or one without a case, is added.
    return null;
  }

  /**
   * This overload constructs no binding. A null or empty array, an unlisted layout, and a listed
   * layout whose first view is tagged all end in null. Only the first view is inspected, and only
   * to reject a missing tag with RuntimeException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The null test comes first, so views.length is never read on a null array. The length test
    // keeps views[0] below from throwing ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table and the same 0-for-absent rule as the single-view overload.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
      // A null first element throws NullPointerException here; later elements are never read.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends in null, including a listed layout whose first view
    // carries a tag.
    return null;
  }
}
