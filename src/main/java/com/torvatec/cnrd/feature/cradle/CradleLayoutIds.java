/*
 * Maps names used by cradle code onto R.layout ids; many names differ from the layout they point
 * to, so find a layout here by its R name, not by the constant's name.
 */
package com.torvatec.cnrd.feature.cradle;

/**
 * Layouts of cradle mode as the cradle code names them, each the id of R.
 */
public final class CradleLayoutIds {
    /**
     * cradle_gif points at the onboarding fragment layout.
     */
    public static final int cradle_gif = R.layout.fragment_cradle_onboarding;
    public static final int status_card = R.layout.start_cradle_mode_card;
    public static final int settings = R.layout.cradle_developer_settings;
    public static final int cradle_list = R.layout.cradle_list;
    /**
     * cradle_icons resolves to the BLE device info fragment layout, and device_info_row to its row
     * layout.
     */
    public static final int cradle_icons = R.layout.fragment_ble_device_info;
    public static final int device_info_row = R.layout.device_info_row;
    public static final int cradleHomeCard = R.layout.view_cradle_home_card;
    public static final int radioLayout = R.layout.cradle_settings_item_option;
    public static final int verticalProgressBar = R.layout.view_cradle_vertical_progress_bar;
    public static final int conhubDevices = R.layout.view_cradle_home_conhub_devices;
    /**
     * Three overlay layouts: input, MMC tutorial and toast.
     */
    public static final int inputOverlayLayout = R.layout.view_cradle_input_overlay;
    public static final int mmcTutorialOverlayLayout = R.layout.view_cradle_mmc_tutorial_overlay;
    public static final int toastOverlayLayout = R.layout.view_cradle_toast_overlay;
    /**
     * bike_info points at the angle fragment, and cradlePager at the bike info fragment itself.
     */
    public static final int bike_info = R.layout.fragment_cradle_bike_info_angle;
    /**
     * bike_info_item and cradleIcon reuse the destinations item and side menu item layouts.
     */
    public static final int bike_info_item = R.layout.view_destinations_item;
    public static final int cradleIcon = R.layout.view_side_menu_item;
    public static final int cradlePager = R.layout.fragment_cradle_bike_info;
    public static final int cradleScrollView = R.layout.fragment_cradle_navigation_settings;
    /**
     * cradle_fragment is the landscape ConHub fragment layout.
     */
    public static final int cradle_fragment = R.layout.fragment_landscape_conhub;
    public static final int cradle_info_text = R.layout.cradle_waypoint_preview_item;
    public static final int cradle_navigation_info = R.layout.fragment_cradle_navigation;
    /**
     * Seven navigation overlay layouts keep their resource names: compass, guidance, right, route
     * calculation, route info, scale and speed limit.
     */
    public static final int cradle_navigation_overlay_compass = R.layout.cradle_navigation_overlay_compass;
    public static final int cradle_navigation_overlay_guidance = R.layout.cradle_navigation_overlay_guidance;
    public static final int cradle_navigation_overlay_right = R.layout.cradle_navigation_overlay_right;
    public static final int cradle_navigation_overlay_route_calculation = R.layout.cradle_navigation_overlay_route_calculation;
    public static final int cradle_navigation_overlay_route_info = R.layout.cradle_navigation_overlay_route_info;
    public static final int cradle_navigation_overlay_scale = R.layout.cradle_navigation_overlay_scale;
    public static final int cradle_navigation_overlay_speed_limit = R.layout.cradle_navigation_overlay_speed_limit;
    public static final int cradle_route_overlay = R.layout.fragment_cradle_alternative_route_navigation;
    /**
     * guidelineLayout is the bike info tiles fragment, and tileLayoutId is the single tile.
     */
    public static final int guidelineLayout = R.layout.fragment_cradle_bike_info_tiles;
    public static final int tileLayoutId = R.layout.view_cradle_bike_info_tile;
    public static final int view_calculate_alternative_route_popup = R.layout.view_calculate_alternative_route_popup;
    public static final int view_permissions_warning = R.layout.view_permissions_warning;
    public static final int mapScaleView = R.layout.view_cradle_map_scale;

    private CradleLayoutIds() {
    }
}
