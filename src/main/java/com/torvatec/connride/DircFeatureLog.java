/*
 * Collects string ids, each set from the R.string field of the same name. They cover storage
 * labels and free space, battery optimization, contacts and location permission explanations, and
 * dealer search messages. Because the field names match the resource names exactly, renaming a
 * string means renaming the right-hand side here as well. Holding ids rather than text lets the
 * message follow the device locale when it is resolved.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (string): each is the id of R.
 */
public final class DircFeatureLog {
    public static final int EXTERNAL_STORAGE_LABEL = R.string.EXTERNAL_STORAGE_LABEL;
    public static final int FREE_SPACE_FORMAT = R.string.FREE_SPACE_FORMAT;
    public static final int INTERNAL_STORAGE_LABEL = R.string.INTERNAL_STORAGE_LABEL;
    public static final int battery_optimization_description = R.string.battery_optimization_description;
    public static final int battery_optimization_enabled_description = R.string.battery_optimization_enabled_description;
    public static final int battery_optimization_title = R.string.battery_optimization_title;
    /**
     * The location set has both location_permission_hint and location_permission_hint_legacy,
     * which are two separate resources next to its title and description.
     */
    public static final int contacts_permission_denied_description = R.string.contacts_permission_denied_description;
    public static final int contacts_permission_description = R.string.contacts_permission_description;
    public static final int contacts_permission_title = R.string.contacts_permission_title;
    public static final int dealerSearchFailed = R.string.dealerSearchFailed;
    public static final int explanation_request_button = R.string.explanation_request_button;
    public static final int explanation_settings_button = R.string.explanation_settings_button;
    public static final int location_permission_description = R.string.location_permission_description;
    public static final int location_permission_hint = R.string.location_permission_hint;
    public static final int location_permission_hint_legacy = R.string.location_permission_hint_legacy;
    public static final int location_permission_title = R.string.location_permission_title;
    public static final int noDealersFound = R.string.noDealersFound;

    private DircFeatureLog() {
    }
}
