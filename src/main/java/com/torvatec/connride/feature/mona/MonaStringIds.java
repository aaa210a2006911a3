/*
 * Hands out mona's string resource ids as int constants, each field named exactly as its resource
 * and listed in ASCII order, so upper-case names come first. A field holds only the id; the text
 * comes from Resources or Context.getString where it is used, so it follows the device's locale.
 * Removing or renaming a string in the resources stops this class from compiling, so the list and
 * the resources must change together.
 */
package com.torvatec.connride.feature.mona;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class MonaStringIds {
    public static final int APPS = R.string.APPS;
    public static final int APPS_INSTALLED = R.string.APPS_INSTALLED;
    public static final int MONA_APPS_FILTER_NAME_ALL = R.string.MONA_APPS_FILTER_NAME_ALL;
    public static final int MONA_APPS_FILTER_NAME_NEW = R.string.MONA_APPS_FILTER_NAME_NEW;
    /**
     * alternativeRoute and alternativeRouteCalculatingTitle are separate resources from the three
     * alternative_route_ ids that follow.
     */
    public static final int alternativeRoute = R.string.alternativeRoute;
    public static final int alternativeRouteCalculatingTitle = R.string.alternativeRouteCalculatingTitle;
    public static final int alternative_route_cancel = R.string.alternative_route_cancel;
    public static final int alternative_route_destination = R.string.alternative_route_destination;
    public static final int alternative_route_next_waypoint = R.string.alternative_route_next_waypoint;
    public static final int appListCount = R.string.appListCount;
    public static final int appListUpdating = R.string.appListUpdating;
    /**
     * bikeNameFallback and bike_name_fallback are two separate resources with their own ids, so a
     * text change to one does not reach the other.
     */
    public static final int bikeNameFallback = R.string.bikeNameFallback;
    public static final int bike_name_fallback = R.string.bike_name_fallback;
    public static final int block_screen_connection_info = R.string.block_screen_connection_info;
    public static final int block_screen_disconnect_icon_caption = R.string.block_screen_disconnect_icon_caption;
    public static final int block_screen_disconnect_text = R.string.block_screen_disconnect_text;
    public static final int block_screen_main_icon_caption = R.string.block_screen_main_icon_caption;
    public static final int block_screen_title = R.string.block_screen_title;
    public static final int calculatingError = R.string.calculatingError;
    public static final int cameraMode2dHeadingUp = R.string.cameraMode2dHeadingUp;
    public static final int cameraMode2dNorthUp = R.string.cameraMode2dNorthUp;
    public static final int cameraMode3d = R.string.cameraMode3d;
    public static final int cameraModeTitle = R.string.cameraModeTitle;
    public static final int cancelText = R.string.cancelText;
    public static final int cancelTitle = R.string.cancelTitle;
    public static final int checkboxOption3Text = R.string.checkboxOption3Text;
    public static final int checkboxOption4Text = R.string.checkboxOption4Text;
    /**
     * close, closePreview and closeText are three distinct strings, just as cancelText and
     * cancelTitle above are two.
     */
    public static final int close = R.string.close;
    public static final int closePreview = R.string.closePreview;
    public static final int closeText = R.string.closeText;
    public static final int details = R.string.details;
    public static final int entireRoute = R.string.entireRoute;
    public static final int exitPreview = R.string.exitPreview;
    public static final int location_permission_dialog_message = R.string.location_permission_dialog_message;
    public static final int location_permission_dialog_title = R.string.location_permission_dialog_title;
    public static final int manualPreview = R.string.manualPreview;
    public static final int mapMenuTitle = R.string.mapMenuTitle;
    public static final int mapSchemeAutomatic = R.string.mapSchemeAutomatic;
    public static final int mapSchemeDay = R.string.mapSchemeDay;
    public static final int mapSchemeNight = R.string.mapSchemeNight;
    public static final int mapSchemeTitle = R.string.mapSchemeTitle;
    public static final int mockAccessoriesTitle = R.string.mockAccessoriesTitle;
    public static final int mockMenuItemOne = R.string.mockMenuItemOne;
    public static final int mockMenuItemThree = R.string.mockMenuItemThree;
    public static final int mockMenuItemTwo = R.string.mockMenuItemTwo;
    public static final int nextManeuver = R.string.nextManeuver;
    public static final int nextWaypoint = R.string.nextWaypoint;
    public static final int notificationChannelName = R.string.notificationChannelName;
    public static final int notificationText = R.string.notificationText;
    public static final int notificationTitle = R.string.notificationTitle;
    public static final int overlay_permission_dialog_message = R.string.overlay_permission_dialog_message;
    /**
     * The _legacy message is a string of its own next to overlay_permission_dialog_message; which
     * one is shown is decided where the ids are used.
     */
    public static final int overlay_permission_dialog_message_legacy = R.string.overlay_permission_dialog_message_legacy;
    public static final int overlay_permission_dialog_title = R.string.overlay_permission_dialog_title;
    public static final int overview = R.string.overview;
    public static final int pairingGuideAction = R.string.pairingGuideAction;
    public static final int pairingGuideIntro = R.string.pairingGuideIntro;
    /**
     * The four pairing guide steps are separate resources numbered 1 to 4, each looked up by its
     * own id.
     */
    public static final int pairingGuideStep1 = R.string.pairingGuideStep1;
    public static final int pairingGuideStep2 = R.string.pairingGuideStep2;
    public static final int pairingGuideStep3 = R.string.pairingGuideStep3;
    public static final int pairingGuideStep4 = R.string.pairingGuideStep4;
    public static final int pairingGuideTitle = R.string.pairingGuideTitle;
    public static final int projectionConnected = R.string.projectionConnected;
    public static final int projectionConnecting = R.string.projectionConnecting;
    public static final int projectionDisconnected = R.string.projectionDisconnected;
    public static final int resetSettingsMessage = R.string.resetSettingsMessage;
    public static final int resetSettingsTitle = R.string.resetSettingsTitle;
    public static final int routeCalculatingTitle = R.string.routeCalculatingTitle;
    public static final int routePreviewMenuTitle = R.string.routePreviewMenuTitle;
    public static final int safeAreaText = R.string.safeAreaText;
    public static final int settings = R.string.settings;
    public static final int showMapSafeAreaText = R.string.showMapSafeAreaText;
    public static final int showRoutesTitle = R.string.showRoutesTitle;
    public static final int startProjection = R.string.startProjection;
    public static final int stateConnected = R.string.stateConnected;
    public static final int stateConnecting = R.string.stateConnecting;
    public static final int stateConnectionTimeout = R.string.stateConnectionTimeout;
    public static final int stateMissingPermissions = R.string.stateMissingPermissions;
    public static final int stateNotConnected = R.string.stateNotConnected;
    public static final int stateWifiError = R.string.stateWifiError;
    public static final int stopActionTitle = R.string.stopActionTitle;
    public static final int stopProjection = R.string.stopProjection;
    public static final int zoomButtonLabel = R.string.zoomButtonLabel;

    /**
     * The constructor is private so that no instance is made; only the constants are used.
     */
    private MonaStringIds() {
    }
}
