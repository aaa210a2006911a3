/*
 * Defines int constants for the feature's code to look up: literal values first, then named
 * entries taken from R.string. The literal block follows one naming pattern. Each name is a
 * letter, upper or lower case, either bare or with suffix 0 or 1, plus a single lowerA2. The
 * literals are public static final with constant initialisers, so javac inlines them into every
 * class that reads them, and a changed value reaches a caller only when that caller is recompiled.
 */
package com.torvatec.cnrd.feature.cradle;

public final class CradleResourceIds2 {

    /**
     * The bare upper-case series rises with the letter, from resIdA at 2131951860 (declared near
     * the end of the class) to resIdZ at 2131951893. Its values are consecutive except for gaps
     * after F, G, J and M.
     */
    public static final int resIdC = 2131951862;
    /**
     * The upper-case 0 series runs from 2131951921 for A0 to 2131951947 for Z0, one apart each
     * time, except for the skip from 2131951925 (E0) to 2131951927 (F0).
     */
    public static final int resIdC0 = 2131951923;

    /**
     * The upper-case 1 series starts with A1 at 2131952904 but is not contiguous: after F1 at
     * 2131952909 it jumps to 2131952924, and M1 at 2131952993 sits far below N1 at 2131953073.
     */
    public static final int resIdC1 = 2131952906;

    public static final int resIdD = 2131951863;
    public static final int resIdD0 = 2131951924;

    public static final int resIdD1 = 2131952907;

    public static final int resIdE = 2131951864;
    public static final int resIdE0 = 2131951925;

    public static final int resIdE1 = 2131952908;

    public static final int resIdF = 2131951865;
    public static final int resIdF0 = 2131951927;

    public static final int resIdF1 = 2131952909;

    public static final int resIdG = 2131951867;
    public static final int resIdG0 = 2131951928;

    public static final int resIdG1 = 2131952924;

    public static final int resIdH = 2131951870;
    public static final int resIdH0 = 2131951929;

    public static final int resIdH1 = 2131952925;

    public static final int resIdI = 2131951871;
    public static final int resIdI0 = 2131951930;

    public static final int resIdI1 = 2131952926;

    public static final int resIdJ = 2131951872;
    public static final int resIdJ0 = 2131951931;

    public static final int resIdJ1 = 2131952928;

    public static final int resIdK = 2131951875;
    public static final int resIdK0 = 2131951932;

    public static final int resIdK1 = 2131952929;

    public static final int resIdL = 2131951876;
    public static final int resIdL0 = 2131951933;

    public static final int resIdL1 = 2131952930;

    /**
     * The bare lower-case series spans 2131951637 to 2131951859 with uneven gaps. Its last value,
     * resIdLowerZ, is one below resIdA, so all 26 bare lower-case values sort below all 26 bare
     * upper-case ones.
     */
    public static final int resIdLowerA = 2131951637;
    /**
     * The lower-case 0 series is consecutive from 2131951894 to 2131951920, one above resIdZ,
     * except for a single skipped value between resIdLowerH0 and resIdLowerI0.
     */
    public static final int resIdLowerA0 = 2131951894;

    /**
     * The lower-case 1 series begins at 2131951948, one above resIdZ0, and stays consecutive to
     * resIdLowerK1 apart from the skip before resIdLowerF1. After that it widens into jumps such
     * as 2131951959 to 2131952043 at resIdLowerL1.
     */
    public static final int resIdLowerA1 = 2131951948;

    /**
     * resIdLowerA2 is the only constant with suffix 2, and at 2131953107 it is the largest literal
     * in the class.
     */
    public static final int resIdLowerA2 = 2131953107;

    public static final int resIdLowerB = 2131951751;
    public static final int resIdLowerB0 = 2131951895;

    public static final int resIdLowerB1 = 2131951949;

    public static final int resIdLowerC = 2131951787;
    public static final int resIdLowerC0 = 2131951896;

    public static final int resIdLowerC1 = 2131951950;

    public static final int resIdLowerD = 2131951788;
    public static final int resIdLowerD0 = 2131951897;

    public static final int resIdLowerD1 = 2131951951;

    public static final int resIdLowerE = 2131951791;
    public static final int resIdLowerE0 = 2131951898;

    public static final int resIdLowerE1 = 2131951952;

    public static final int resIdLowerF = 2131951794;
    public static final int resIdLowerF0 = 2131951899;

    public static final int resIdLowerF1 = 2131951954;

    public static final int resIdLowerG = 2131951795;
    public static final int resIdLowerG0 = 2131951900;

    public static final int resIdLowerG1 = 2131951955;

    public static final int resIdLowerH = 2131951796;
    public static final int resIdLowerH0 = 2131951901;

    public static final int resIdLowerH1 = 2131951956;

    public static final int resIdLowerI = 2131951797;
    public static final int resIdLowerI0 = 2131951903;

    public static final int resIdLowerI1 = 2131951957;

    public static final int resIdLowerJ = 2131951798;
    public static final int resIdLowerJ0 = 2131951904;

    public static final int resIdLowerJ1 = 2131951958;

    public static final int resIdLowerK = 2131951802;
    public static final int resIdLowerK0 = 2131951905;

    public static final int resIdLowerK1 = 2131951959;

    public static final int resIdLowerL = 2131951812;
    public static final int resIdLowerL0 = 2131951906;

    public static final int resIdLowerL1 = 2131952043;

    public static final int resIdLowerM = 2131951821;
    public static final int resIdLowerM0 = 2131951907;

    public static final int resIdLowerM1 = 2131952277;

    public static final int resIdLowerN = 2131951843;
    public static final int resIdLowerN0 = 2131951908;

    public static final int resIdLowerN1 = 2131952316;

    public static final int resIdLowerO = 2131951845;
    public static final int resIdLowerO0 = 2131951909;

    public static final int resIdLowerO1 = 2131952317;

    public static final int resIdLowerP = 2131951847;
    public static final int resIdLowerP0 = 2131951910;

    public static final int resIdLowerP1 = 2131952318;

    public static final int resIdLowerQ = 2131951848;
    public static final int resIdLowerQ0 = 2131951911;

    public static final int resIdLowerQ1 = 2131952319;

    public static final int resIdLowerR = 2131951849;
    public static final int resIdLowerR0 = 2131951912;

    public static final int resIdLowerR1 = 2131952321;

    public static final int resIdLowerS = 2131951850;
    public static final int resIdLowerS0 = 2131951913;

    public static final int resIdLowerS1 = 2131952322;

    public static final int resIdLowerT = 2131951851;
    public static final int resIdLowerT0 = 2131951914;

    public static final int resIdLowerT1 = 2131952323;

    public static final int resIdLowerU = 2131951852;
    public static final int resIdLowerU0 = 2131951915;

    public static final int resIdLowerU1 = 2131952599;

    public static final int resIdLowerV = 2131951853;
    public static final int resIdLowerV0 = 2131951916;

    public static final int resIdLowerV1 = 2131952605;

    public static final int resIdLowerW = 2131951854;
    public static final int resIdLowerW0 = 2131951917;

    public static final int resIdLowerW1 = 2131952606;

    public static final int resIdLowerX = 2131951855;
    public static final int resIdLowerX0 = 2131951918;

    public static final int resIdLowerX1 = 2131952607;

    public static final int resIdLowerY = 2131951858;
    public static final int resIdLowerY0 = 2131951919;

    public static final int resIdLowerY1 = 2131952608;

    public static final int resIdLowerZ = 2131951859;
    public static final int resIdLowerZ0 = 2131951920;

    public static final int resIdLowerZ1 = 2131952610;

    /**
     * M through Z continue the three upper-case series begun at C above. Declaration order has no
     * effect on a constant's value, so declaring A and B last changes nothing.
     */
    public static final int resIdM = 2131951877;
    public static final int resIdM0 = 2131951934;

    public static final int resIdM1 = 2131952993;

    public static final int resIdN = 2131951881;
    public static final int resIdN0 = 2131951935;

    public static final int resIdN1 = 2131953073;

    public static final int resIdO = 2131951882;
    public static final int resIdO0 = 2131951936;

    public static final int resIdO1 = 2131953074;

    public static final int resIdP = 2131951883;
    public static final int resIdP0 = 2131951937;

    public static final int resIdP1 = 2131953075;

    public static final int resIdQ = 2131951884;
    public static final int resIdQ0 = 2131951938;

    public static final int resIdQ1 = 2131953076;

    public static final int resIdR = 2131951885;
    public static final int resIdR0 = 2131951939;

    public static final int resIdR1 = 2131953077;

    public static final int resIdS = 2131951886;
    public static final int resIdS0 = 2131951940;

    public static final int resIdS1 = 2131953078;

    public static final int resIdT = 2131951887;
    public static final int resIdT0 = 2131951941;

    public static final int resIdT1 = 2131953079;

    public static final int resIdU = 2131951888;
    public static final int resIdU0 = 2131951942;

    public static final int resIdU1 = 2131953080;

    public static final int resIdV = 2131951889;
    public static final int resIdV0 = 2131951943;

    public static final int resIdV1 = 2131953081;

    public static final int resIdW = 2131951890;
    public static final int resIdW0 = 2131951944;

    public static final int resIdW1 = 2131953084;

    public static final int resIdX = 2131951891;
    public static final int resIdX0 = 2131951945;

    public static final int resIdX1 = 2131953085;

    public static final int resIdY = 2131951892;
    public static final int resIdY0 = 2131951946;

    public static final int resIdY1 = 2131953086;

    public static final int resIdZ = 2131951893;
    public static final int resIdZ0 = 2131951947;

    public static final int resIdZ1 = 2131953087;

    /**
     * No two literal constants here share a value, because each series occupies its own range, so
     * any of them can serve together as case labels in one switch.
     */
    public static final int resIdA = 2131951860;

    public static final int resIdA0 = 2131951921;

    public static final int resIdA1 = 2131952904;

    public static final int resIdB = 2131951861;

    public static final int resIdB0 = 2131951922;

    public static final int resIdB1 = 2131952905;

    // Named entries read by the cradle code, each pointing at its resource.
    public static final int FAILED_COMMUNICATION_ERROR = R.string.cradle_failed_communication_error;
    /**
     * Every named entry, whether its name is in upper, camel or snake case, points at the R.string
     * field cradle_ followed by its own words in lower snake case, as FAILED_CRADLE_DISCONNECTED
     * does with cradle_failed_cradle_disconnected. Unlike the literals above, these values come
     * from R.string, so they follow the resource table instead of fixed numbers.
     */
    public static final int FAILED_CRADLE_DISCONNECTED = R.string.cradle_failed_cradle_disconnected;
    public static final int SETTINGS_UPDATE_FAILED = R.string.cradle_settings_update_failed;
    public static final int SETTINGS_UPDATE_SUCCESSFUL = R.string.cradle_settings_update_successful;
    public static final int UPDATE_FAILED_FILE_FAULTY = R.string.cradle_update_failed_file_faulty;
    public static final int UPDATE_FAILED_FILE_INVALID = R.string.cradle_update_failed_file_invalid;
    public static final int brightnessTitle = R.string.cradle_brightness_title;
    /**
     * The camera mode entries come as three modes plus one settings title, each a separate
     * constant with no link to the others beyond its name.
     */
    public static final int cameraMode3dTitle = R.string.cradle_camera_mode3d_title;
    public static final int cameraModeHeadingUpTitle = R.string.cradle_camera_mode_heading_up_title;
    public static final int cameraModeNorthUpTitle = R.string.cradle_camera_mode_north_up_title;
    public static final int cameraModeSettingsTitle = R.string.cradle_camera_mode_settings_title;
    public static final int conHubMenuTitle = R.string.cradle_con_hub_menu_title;
    public static final int conHubSettingsTitle = R.string.cradle_con_hub_settings_title;
    public static final int connectedCradleTitle = R.string.cradle_connected_cradle_title;
    public static final int connectedDevicesTitle = R.string.cradle_connected_devices_title;
    public static final int deviceConnectionTitle = R.string.cradle_device_connection_title;
    /**
     * These eleven device_info entries keep snake case field names, so callers must use exactly
     * the spelling declared here.
     */
    public static final int device_info_capacity = R.string.cradle_device_info_capacity;
    public static final int device_info_charging_state = R.string.cradle_device_info_charging_state;
    public static final int device_info_count = R.string.cradle_device_info_count;
    public static final int device_info_cycles = R.string.cradle_device_info_cycles;
    public static final int device_info_detail = R.string.cradle_device_info_detail;
    public static final int device_info_label = R.string.cradle_device_info_label;
    public static final int device_info_level = R.string.cradle_device_info_level;
    public static final int device_info_status = R.string.cradle_device_info_status;
    public static final int device_info_temperature = R.string.cradle_device_info_temperature;
    public static final int device_info_time = R.string.cradle_device_info_time;
    public static final int device_info_value = R.string.cradle_device_info_value;
    public static final int etaOverlayDestinationTitle = R.string.cradle_eta_overlay_destination_title;
    public static final int etaOverlayNextWaypointTitle = R.string.cradle_eta_overlay_next_waypoint_title;
    public static final int ledChargingTitle = R.string.cradle_led_charging_title;
    public static final int ledOffAfterSecondsTitle = R.string.cradle_led_off_after_seconds_title;
    public static final int ledOffTitle = R.string.cradle_led_off_title;
    public static final int ledOnTitle = R.string.cradle_led_on_title;
    /**
     * mhh22 and mif19 through mif23 follow the same prefix rule, pointing at cradle_mhh22 and
     * cradle_mif19 through cradle_mif23.
     */
    public static final int mhh22 = R.string.cradle_mhh22;
    public static final int mif19 = R.string.cradle_mif19;
    public static final int mif20 = R.string.cradle_mif20;
    public static final int mif21 = R.string.cradle_mif21;
    public static final int mif22 = R.string.cradle_mif22;
    public static final int mif23 = R.string.cradle_mif23;
    public static final int navigationInfoContentTitle = R.string.cradle_navigation_info_content_title;
    public static final int navigationInfoSettingsTitle = R.string.cradle_navigation_info_settings_title;
    public static final int navigationInfoVisibilityTitle = R.string.cradle_navigation_info_visibility_title;
    public static final int noMapsInstalled = R.string.cradle_no_maps_installed;
    public static final int pairedDevicesTitle = R.string.cradle_paired_devices_title;
    public static final int poiSearchTitle = R.string.cradle_poi_search_title;
    /**
     * The four render rate entries sit beside renderRateTitle; alphabetical order here carries no
     * meaning, since each constant is independent.
     */
    public static final int renderRateAnimation = R.string.cradle_render_rate_animation;
    public static final int renderRateEfficient = R.string.cradle_render_rate_efficient;
    public static final int renderRateFast = R.string.cradle_render_rate_fast;
    public static final int renderRateNormal = R.string.cradle_render_rate_normal;
    public static final int renderRateTitle = R.string.cradle_render_rate_title;
    public static final int scanLabel = R.string.cradle_scan_label;
    public static final int scanningLabel = R.string.cradle_scanning_label;
    public static final int searchAlongRoute = R.string.cradle_search_along_route;
    public static final int searchAtCurrentLocation = R.string.cradle_search_at_current_location;
    public static final int searchAtDestination = R.string.cradle_search_at_destination;
    public static final int settingsTitle = R.string.cradle_settings_title;
    public static final int showTutorialTitle = R.string.cradle_show_tutorial_title;
    /**
     * tile1Title through tile8Title map to eight numbered resources, cradle_tile1_title to
     * cradle_tile8_title.
     */
    public static final int tile1Title = R.string.cradle_tile1_title;
    public static final int tile2Title = R.string.cradle_tile2_title;
    public static final int tile3Title = R.string.cradle_tile3_title;
    public static final int tile4Title = R.string.cradle_tile4_title;
    public static final int tile5Title = R.string.cradle_tile5_title;
    public static final int tile6Title = R.string.cradle_tile6_title;
    public static final int tile7Title = R.string.cradle_tile7_title;
    public static final int tile8Title = R.string.cradle_tile8_title;
}
