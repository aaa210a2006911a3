/*
 * Keeps the app's miscellaneous settings in AppPreferences, one fixed key and one default per
 * setting. Every property getter reads the store again on each access and every setter writes
 * straight through, so nothing is cached apart from one LiveData. That LiveData holds the selected
 * graph values: it is seeded from the store when the object is built, and after that it changes
 * only through setSelectedGraphValues. The base map notification flags are the only entries whose
 * key is built at run time from the map they describe.
 */
package com.torvatec.connride.persistence.settings

import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.navigation.model.BaseMap
import com.torvatec.connride.persistence.AppPreferences

/**
 * [IAppSettings] backed by the shared preferences.
 */
class AppSettingsStore(private val sharedPrefsController : AppPreferences) : IAppSettings {

    // region Status Card
    override var statusCardOrder: List<String>
        get() {
            // An order that was never saved comes back as an empty list. The setter stores the
            // list exactly as given, including its order and any repeated entries.
            return sharedPrefsController.getStringList("app_settings_status_card_order", emptyList())
        }
        set(value) {
            sharedPrefsController.putStringList("app_settings_status_card_order", value)
        }
    // endregion

    // region Map update notifications
    /**
     * Checks whether the update notification was already shown for the given base map.
     *
     * The key is built per base map file and version.
     *
     * @param baseMap Base map to check.
     *
     * @return True if update notification was already shown, false otherwise.
     */
    override fun isBaseMapUpdateNotificationShown(baseMap: BaseMap): Boolean
            = sharedPrefsController.getBoolean(baseMapUpdateKey(baseMap), false)

    /**
     * The key joins the directory's absolute path and the version with an underscore. A map in
     * /maps/eu at version 3 gets the key ending in "_/maps/eu_3". A newer version therefore gets a
     * fresh key that reads as not shown. A null directory adds the text "null" to the key, because
     * Kotlin string concatenation does so.
     */
    private fun baseMapUpdateKey(baseMap: BaseMap): String
            = "app_settings_base_map_update_notification_shown_" + baseMap.directory?.absolutePath + '_' + baseMap.version

    /**
     * Stores that a map update notification was shown to the user, for a specific base map and its version.
     */
    override fun setBaseMapUpdateNotificationShown(baseMap: BaseMap) =
            sharedPrefsController.putBoolean(baseMapUpdateKey(baseMap), true)
    // endregion

    fun readSelectedGraphValues(): List<String> = sharedPrefsController.getStringList("app_settings_selected_graph_values",
            listOf(GraphSelectorRaceStatsType.SPEED.name, GraphSelectorRaceStatsType.ALTITUDE.name))

    /**
     * Built once when the store is created, from the stored list. It falls back to the SPEED and
     * ALTITUDE names when nothing is stored.
     */
    override val selectedGraphValuesLiveData: MutableLiveData<List<String>> = LiveDataFactory.newMutableLiveDataWithValue(
        readSelectedGraphValues()
    )

    /**
     * Writes the list to the store first and then publishes it, so observers never see a value
     * that has not been saved.
     */
    override fun setSelectedGraphValues(value: List<String>) {
        sharedPrefsController.putStringList("app_settings_selected_graph_values", value)
        // Assigning MutableLiveData.value must happen on the main thread, so this setter may only
        // be called from there.
        selectedGraphValuesLiveData.value = value
    }

    // region Operating Manual
    override var isOperatingManualInstallationRedirectionHintShown: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_operating_manual_installation_redirection_hint_shown", true)
        set(show) = sharedPrefsController.putBoolean("app_settings_operating_manual_installation_redirection_hint_shown", show)

    /**
     * As with the other redirection hints, a missing entry reads as true, meaning the hint is
     * shown until it is set to false.
     */
    override var isOperatingManualAccessoriesRedirectionHintShown: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_operating_manual_accessories_redirection_hint_shown", true)
        set(show) = sharedPrefsController.putBoolean("app_settings_operating_manual_accessories_redirection_hint_shown", show)

    override var isOperatingManualRedirectionHintShown: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_operating_manual_redirection_hint_shown", true)
        set(show) = sharedPrefsController.putBoolean("app_settings_operating_manual_redirection_hint_shown", show)
    // endregion

    // region Service Portal
    override var isServicePortalRedirectionHintShown: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_service_portal_redirection_hint_shown", true)
        set(show) = sharedPrefsController.putBoolean("app_settings_service_portal_redirection_hint_shown", show)
    // endregion

    // region App update
    override val latestAppVersionCode get()
    = sharedPrefsController.getInt("app_settings_latest_app_version_code", -1).takeUnless { it < 0 }

    /**
     * Any negative code reads back as null through latestAppVersionCode. Storing -1 therefore acts
     * like clearing the value.
     */
    override fun setLatestAppVersionCode(value: Int) {
        sharedPrefsController.putInt("app_settings_latest_app_version_code", value)
    }

    /**
     * Only written here; this store has no getter for the version name.
     */
    override fun setLatestAppVersionName(versionName: String) {
        sharedPrefsController.putString("app_settings_latest_app_version_name", versionName)
    }
    // endregion

    override var allowRecordingShownVersionName: String
        get() = sharedPrefsController.getString("app_settings_allow_recording_shown_version_name", "")
        set(versionName) { sharedPrefsController.putString("app_settings_allow_recording_shown_version_name", versionName) }

    /**
     * Unlike the redirection hints, this flag defaults to false when nothing is stored.
     */
    override var isShowProjectionPermissionSettings: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_show_projection_permission_settings", false)
        set(showSettings) = sharedPrefsController.putBoolean("app_settings_show_projection_permission_settings", showSettings)

    /**
     * An empty string stands for no stored version, so any real version name compares as different
     * from it.
     */
    override var onboardingShownVersionName: String
        get() = sharedPrefsController.getString("app_settings_onboarding_shown_version_name", "")
        set(versionName) { sharedPrefsController.putString("app_settings_onboarding_shown_version_name", versionName) }

    /**
     * Defaults to false, so the newsletter notification reads as not yet shown.
     */
    override var isNewsletterNotificationShown: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_newsletter_notification_shown", false)
        set(showNewsletterNotification) { sharedPrefsController.putBoolean("app_settings_newsletter_notification_shown", showNewsletterNotification)}

    // region Race Position Marker
    override var isRacePositionMarkerDistanceEnabled: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_race_position_marker_distance_enabled", true)
        set(enable) = sharedPrefsController.putBoolean("app_settings_race_position_marker_distance_enabled", enable)

    /**
     * Off by default, while the distance in the same marker is on by default.
     */
    override var isRacePositionMarkerDateEnabled: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_race_position_marker_date_enabled", false)
        set(enable) = sharedPrefsController.putBoolean("app_settings_race_position_marker_date_enabled", enable)
    // endregion

    // region Last Connected Date
    override var isLastConnectedRelativeDateEnabled: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_last_connected_relative_date_enabled", true)
        set(enable) = sharedPrefsController.putBoolean("app_settings_last_connected_relative_date_enabled", enable)
    // endregion

    // region Map update notification dialog time
    override var lastMapUpdateDialogShownTime: Long
        get() = sharedPrefsController.getLong("app_settings_last_map_update_dialog_shown_time", 0)
        set(value) = sharedPrefsController.putLong("app_settings_last_map_update_dialog_shown_time", value)
    // endregion

    // region Status switches
    override var isGuidanceEnabled: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_guidance_enabled", true)
        set(enable) = sharedPrefsController.putBoolean("app_settings_guidance_enabled", enable)

    /**
     * Together with guidance, this reads as true until the user turns it off; the speed warning
     * below starts out false.
     */
    override var isMapEnabled: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_map_enabled", true)
        set(enable) = sharedPrefsController.putBoolean("app_settings_map_enabled", enable)

    override var isSpeedWarningEnabled: Boolean
        get() = sharedPrefsController.getBoolean("app_settings_speed_warning_enabled", false)
        set(enable) = sharedPrefsController.putBoolean("app_settings_speed_warning_enabled", enable)
    // endregion
}
