/*
 * Collects Android resource ids for the cradle feature into static int fields: four theme colour
 * attribute ids for route items and many string resource ids. R is not imported, so it resolves to
 * the R class of this same package. Each field is static and final and gets its value once, when
 * the class is initialized. The class holds no other state and has no methods.
 */
package com.torvatec.cnrd.feature.cradle;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public default one, but every member is static and no instance is needed to read them.
 */
public final class CradleResourceIds {
    /**
     * Theme colour attributes of the route items (attr ids of R).
     */
    public static final int firstResourceId = R.attr.colorRouteAlternative1;
    public static final int secondResourceId = R.attr.colorRouteAlternative2;
    public static final int thirdResourceId = R.attr.colorRouteAlternative3;
    /**
     * The main-route attribute is in the fourth slot, not the first; the first three slots hold
     * alternatives 1 to 3 in that order.
     */
    public static final int fourthResourceId = R.attr.colorRouteMain;
    // Named entries read by the cradle code, each pointing at its resource.
    public static final int INVALID = R.string.cradle_invalid;
    public static final int NO_DATA = R.string.cradle_no_data;
    public static final int activeGuidingTitle = R.string.cradle_active_guiding_title;
    public static final int addNewWaypoint = R.string.cradle_add_new_waypoint;
    public static final int addressInput = R.string.cradle_address_input;
    public static final int autoZoom = R.string.cradle_auto_zoom;
    public static final int autoZoomDescription = R.string.cradle_auto_zoom_description;
    public static final int avoidances = R.string.cradle_avoidances;
    public static final int cameraMode = R.string.cradle_camera_mode;
    /**
     * The conhub_ entries and the settings_show_navigation_overlay_ ones keep their resource-name
     * spelling rather than camel case. Each still maps to the string of the same name with the
     * cradle_ prefix added.
     */
    public static final int conhub_battery_percentage = R.string.cradle_conhub_battery_percentage;
    public static final int conhub_status_connecting = R.string.cradle_conhub_status_connecting;
    public static final int conhub_status_not_connected = R.string.cradle_conhub_status_not_connected;
    public static final int currentNavigationInfo = R.string.cradle_current_navigation_info;
    public static final int curvyRoute = R.string.cradle_curvy_route;
    public static final int dirtroads = R.string.cradle_dirtroads;
    public static final int eccLabelAngle = R.string.cradle_ecc_label_angle;
    public static final int eccLabelEmpty = R.string.cradle_ecc_label_empty;
    public static final int eccLabelMax = R.string.cradle_ecc_label_max;
    public static final int ecoRoute = R.string.cradle_eco_route;
    public static final int fastestRoute = R.string.cradle_fastest_route;
    public static final int favorites = R.string.cradle_favorites;
    public static final int favoritesTitle = R.string.cradle_favorites_title;
    public static final int ferries = R.string.cradle_ferries;
    public static final int infoCurrentNavigation = R.string.cradle_info_current_navigation;
    public static final int lastDestinations = R.string.cradle_last_destinations;
    public static final int lastDestinationsTitle = R.string.cradle_last_destinations_title;
    public static final int mapAuto = R.string.cradle_map_auto;
    public static final int mapDay = R.string.cradle_map_day;
    public static final int mapNight = R.string.cradle_map_night;
    public static final int mapScheme = R.string.cradle_map_scheme;
    public static final int mapView = R.string.cradle_map_view;
    public static final int mmcTitleDefault = R.string.cradle_mmc_title_default;
    public static final int motorways = R.string.cradle_motorways;
    public static final int navigationInfo = R.string.cradle_navigation_info;
    public static final int noTouchDescription = R.string.cradle_no_touch_description;
    /**
     * no_value and NO_DATA point at two different strings, cradle_no_value and cradle_no_data.
     */
    public static final int no_value = R.string.cradle_no_value;
    public static final int poi = R.string.cradle_poi;
    public static final int poiSearchAlongRoute = R.string.cradle_poi_search_along_route;
    public static final int poiSearchAtCurrentLocation = R.string.cradle_poi_search_at_current_location;
    public static final int poiSearchAtDestination = R.string.cradle_poi_search_at_destination;
    public static final int poiSearchTitle = R.string.cradle_poi_search_title;
    public static final int routeAvoidances = R.string.cradle_route_avoidances;
    public static final int routeOptimization = R.string.cradle_route_optimization;
    public static final int routeType = R.string.cradle_route_type;
    public static final int routing = R.string.cradle_routing;
    /**
     * The three overlay options always, never and non_icc_only are separate strings; each field
     * holds the label id of one option.
     */
    public static final int settings_show_navigation_overlay_option_always = R.string.cradle_settings_show_navigation_overlay_option_always;
    public static final int settings_show_navigation_overlay_option_never = R.string.cradle_settings_show_navigation_overlay_option_never;
    public static final int settings_show_navigation_overlay_option_non_icc_only = R.string.cradle_settings_show_navigation_overlay_option_non_icc_only;
    public static final int shortestRoute = R.string.cradle_shortest_route;
    public static final int skipWaypoint = R.string.cradle_skip_waypoint;
    public static final int speedLimit = R.string.cradle_speed_limit;
    public static final int stopNavigation = R.string.cradle_stop_navigation;
    public static final int tollroads = R.string.cradle_tollroads;
    public static final int touchBlockedTitle = R.string.cradle_touch_blocked_title;
    public static final int trafficInformation = R.string.cradle_traffic_information;
    public static final int tunnels = R.string.cradle_tunnels;
    public static final int tutorialDescription = R.string.cradle_tutorial_description;
    /**
     * Last entry. A new field here needs a matching cradle_ resource, because a reference to an
     * absent R field does not compile.
     */
    public static final int whileDrivingDescription = R.string.cradle_while_driving_description;
}
