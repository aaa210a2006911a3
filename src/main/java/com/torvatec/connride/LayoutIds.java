/*
 * Gathers the ids of the layouts used for activities, fragments, list items, popups and share
 * frames, each set from R.layout. Field names follow no single style and often differ from the
 * layout file they point at, so the right-hand side, not the field name, says which XML file is
 * meant. Keeping the ids in one class means a renamed layout is fixed in one line while the field
 * name stays the same.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (layout): each is the id of R.
 */
public final class LayoutIds {
    public static final int APP_EXPIRED_ACTIVITY = R.layout.activity_app_expired;
    /**
     * FRAGMENT_DOWNLOAD_MAPS reads fragment_download_maps, which is a different layout from
     * download_maps_fragment further down. LayoutResources.FRAGMENT_DOWNLOAD_REGIONS points at a
     * third one, download_regions_fragment.
     */
    public static final int FRAGMENT_DOWNLOAD_MAPS = R.layout.fragment_download_maps;
    /**
     * The con_hub part of these two field names is spelled conhub in the layout names they read.
     */
    public static final int fragment_landscape_con_hub_hud_layout = R.layout.fragment_landscape_conhub_hud_layout;
    public static final int fragment_mona_con_hub_hud_layout = R.layout.fragment_mona_conhub_hud_layout;
    public static final int SETTINGS_ITEM_AUDIO_GUIDANCE_OPTIONS = R.layout.settings_item_audio_guidance_options;
    public static final int SETTINGS_ITEM_SELECTABLE = R.layout.settings_item_selectable;
    public static final int SETTINGS_ITEM_SWITCH = R.layout.settings_item_switch;
    public static final int activityLockScreen = R.layout.activity_lock_screen;
    public static final int activitySearchBar = R.layout.activity_search_bar;
    public static final int activityTutorial = R.layout.activity_tutorial;
    public static final int activityWebView = R.layout.activity_web_view;
    public static final int activity_album_fragment = R.layout.activity_album_fragment;
    public static final int allowRecording = R.layout.allow_recording_activity;
    public static final int basemapItem = R.layout.basemap_item;
    /**
     * bike_color_tile points at the color_picker_item layout, whose name has no bike in it.
     */
    public static final int bike_color_tile = R.layout.color_picker_item;
    public static final int buttons_bar = R.layout.buttons_bar;
    public static final int cloudBackupOnboarding = R.layout.activity_cloud_backup_onboarding;
    public static final int crop_image_activity = R.layout.crop_image_activity;
    public static final int download_maps_fragment = R.layout.download_maps_fragment;
    public static final int editFavoriteFragment = R.layout.edit_favorite_fragment;
    public static final int errorLayout = R.layout.error_layout;
    public static final int image_pager_view = R.layout.image_pager_view;
    /**
     * item_map_region points at download_map_subregion_item.
     */
    public static final int item_map_region = R.layout.download_map_subregion_item;
    public static final int legal_info_fragment = R.layout.legal_info_fragment;
    public static final int loadingWidget = R.layout.loading_widget;
    public static final int main_activity = R.layout.main_activity;
    public static final int onboardingActivity = R.layout.activity_onboarding;
    public static final int photo_share = R.layout.photo_share;
    public static final int plannedRoutesTabFragment = R.layout.planned_routes_tab_fragment;
    public static final int popup_button = R.layout.popup_button;
    public static final int popup_button_gray = R.layout.popup_button_gray;
    public static final int popup_checkbox = R.layout.popup_checkbox;
    public static final int popup_dialog_fragment = R.layout.popup_dialog_fragment;
    public static final int popup_icon_button = R.layout.popup_icon_button;
    public static final int popup_separator = R.layout.popup_separator;
    /**
     * profile_collections_item points at more_profile_collection_item.
     */
    public static final int profile_collections_item = R.layout.more_profile_collection_item;
    public static final int shareActivity = R.layout.share_activity;
    /**
     * Each share_overlay_N field points at the share_frame_N layout with the same number, while
     * share_overlay_none keeps the same name on both sides.
     */
    public static final int share_overlay_1 = R.layout.share_frame_1;
    public static final int share_overlay_2 = R.layout.share_frame_2;
    public static final int share_overlay_4 = R.layout.share_frame_4;
    public static final int share_overlay_5 = R.layout.share_frame_5;
    public static final int share_overlay_6 = R.layout.share_frame_6;
    public static final int share_overlay_7 = R.layout.share_frame_7;
    public static final int share_overlay_none = R.layout.share_overlay_none;
    public static final int single_image_preview_view = R.layout.single_image_preview_view;
    public static final int tabContainer = R.layout.tab_container;
    public static final int tripDetailsGraphSelector = R.layout.trip_details_graph_selector;
    public static final int view_centered_toolbar = R.layout.view_centered_toolbar;
    public static final int view_service_button = R.layout.view_service_button;
    public static final int w1 = R.layout.w1;

    private LayoutIds() {
    }
}
