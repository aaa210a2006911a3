/*
 * Exposes cradle-mode settings as properties whose getters and setters go to the shared
 * AppPreferences store on every access, with nothing cached in this object. Each property names
 * its own key and default. The private getValue and setValue extensions pick the typed preference
 * call from the default's or the value's runtime type. Enum options are kept as ordinals, a null
 * write removes the key, and two of the settings have no setter here, so they are only read.
 * CradleSettingsLiveData observes some of the same keys, so those key strings must stay identical
 * in both objects.
 */
package com.torvatec.connride.feature.cradle.model.settings

import com.torvatec.connride.persistence.AppPreferences

object CradleSettings {
    /**
     * Returns the object itself, so instance.mapScale and mapScale reach the same stored value.
     */
    val instance get() = this

    var isConnectionDebugViewAccessibleFromConhub: Boolean
        get() = prefs.getValue("cradle_settings_connection_debug_view_accessible_from_conhub", false)
        set(value) {
            prefs.setValue("cradle_settings_connection_debug_view_accessible_from_conhub", value)
        }

    var isFakeVinToSimulateCradleFromDifferentBike: Boolean
        get() = prefs.getValue("cradle_settings_fake_vin_to_simulate_cradle_from_different_bike", false)
        set(value) {
            prefs.setValue("cradle_settings_fake_vin_to_simulate_cradle_from_different_bike", value)
        }

    var isBackButtonEndsCradleMode: Boolean
        get() = prefs.getValue("cradle_settings_back_button_ends_cradle_mode", false)
        set(value) {
            prefs.setValue("cradle_settings_back_button_ends_cradle_mode", value)
        }

    var isDisableTouchLockDuringRide: Boolean
        get() = prefs.getValue("cradle_settings_disable_touch_lock_during_ride", false)
        set(value) {
            prefs.setValue("cradle_settings_disable_touch_lock_during_ride", value)
        }

    var isEspCompatibilityMode: Boolean
        get() = prefs.getValue("cradle_settings_esp_compatibility_mode", false)
        set(value) {
            prefs.setValue("cradle_settings_esp_compatibility_mode", value)
        }

    var isAutoZoomEnabled: Boolean
        get() = prefs.getValue("cradle_settings_auto_zoom_enabled", false)
        set(value) {
            prefs.setValue("cradle_settings_auto_zoom_enabled", value)
        }
    /**
     * No setter in this object writes this key, so here it is only read, and it reads false while
     * the key is absent.
     */
    val isInvertMmcWheelDirection: Boolean
        get() = prefs.getValue("cradle_settings_invert_mmc_wheel_direction", false)

    var isIccNavigationPopupsEnabled: Boolean
        get() = prefs.getValue("cradle_settings_is_icc_navigation_popups_enabled", false)
        set(value) {
            prefs.setValue("cradle_settings_is_icc_navigation_popups_enabled", value)
        }

    var isShowMmcInputOverlay: Boolean
        get() = prefs.getValue("cradle_settings_show_mmc_input_overlay", false)
        set(value) {
            prefs.setValue("cradle_settings_show_mmc_input_overlay", value)
        }

    var isShowMmcFocusAndConnectionWarning: Boolean
        get() = prefs.getValue("cradle_settings_show_mmc_focus_and_connection_warning", false)
        set(value) {
            prefs.setValue("cradle_settings_show_mmc_focus_and_connection_warning", value)
        }

    // stored as the enum ordinal
    var showOverlayNavigation: ManeuverDisplayOptions
        get() = ManeuverDisplayOptions.values()[
            prefs.getValue("cradle_settings_show_overlay_navigation", ManeuverDisplayOptions.ALWAYS.ordinal)
        ]
        set(value) {
            // Writes the ordinal, so WHEN_ICC_NOT_CONNECTED stores 2 and the default ALWAYS reads
            // back as ordinal 0. The getter indexes values() with the stored number, so reordering
            // the enum constants changes which choice an existing stored value maps to.
            prefs.setValue("cradle_settings_show_overlay_navigation", value.ordinal)
        }

    /**
     * Uses the same ordinal scheme and ALWAYS default as showOverlayNavigation, under its own key.
     */
    var showOverlaySpeedLimit: ManeuverDisplayOptions
        get() = ManeuverDisplayOptions.values()[
            prefs.getValue("cradle_settings_show_overlay_speed_limit", ManeuverDisplayOptions.ALWAYS.ordinal)
        ]
        set(value) {
            prefs.setValue("cradle_settings_show_overlay_speed_limit", value.ordinal)
        }

    var isCradleOnboardingCompleted: Boolean
        get() = prefs.getValue("cradle_settings_is_cradle_onboarding_completed", false)
        set(value) {
            prefs.setValue("cradle_settings_is_cradle_onboarding_completed", value)
        }

    /**
     * One of the two settings here that default to true, so an absent key reads as enabled.
     */
    var isConnectEnabled: Boolean
        get() = prefs.getValue("cradle_settings_is_connect_enabled", true)
        set(value) {
            prefs.setValue("cradle_settings_is_connect_enabled", value)
        }

    var isMmcOnboardingCompleted: Boolean
        get() = prefs.getValue("cradle_settings_is_mmc_onboarding_completed", false)
        set(value) {
            prefs.setValue("cradle_settings_is_mmc_onboarding_completed", value)
        }

    /**
     * The Long default 2400L routes getValue to getLong, so the default's type must match the type
     * the key is written with; an unset key reads 2400.
     */
    var mapScale: Long
        get() = prefs.getValue("cradle_settings_map_scale", 2400L)
        set(value) {
            prefs.setValue("cradle_settings_map_scale", value)
        }

    /**
     * The null default falls through to getString. Assigning null removes the key through
     * setValue, so a later read returns null again.
     */
    var bondedDeviceAddress: String?
        get() = prefs.getValue("cradle_settings_bonded_device_address", null)
        set(value) {
            prefs.setValue("cradle_settings_bonded_device_address", value)
        }

    /**
     * Read-only here and defaults to true, so it reads as enabled until the key holds false.
     */
    val isLandscapeLockEnabled: Boolean
        get() = prefs.getValue("cradle_settings_landscape_lock_enabled", true)

    var isAllowControlWithMediaKeys: Boolean
        get() = prefs.getValue("cradle_settings_allow_control_with_media_keys", false)
        set(value) {
            prefs.setValue("cradle_settings_allow_control_with_media_keys", value)
        }

    var currentBikeInfoScreen: String
        get() = prefs.getValue("cradle_settings_current_bike_info_screen", "")
        set(value) {
            prefs.setValue("cradle_settings_current_bike_info_screen", value)
        }

    // alternative sensor data sources
    var isBankingAngleFromPhone: Boolean
        get() = prefs.getValue("cradle_settings_banking_angle_from_phone", false)
        set(value) {
            prefs.setValue("cradle_settings_banking_angle_from_phone", value)
        }

    var isAccelerationFromPhone: Boolean
        get() = prefs.getValue("cradle_settings_acceleration_from_phone", false)
        set(value) {
            prefs.setValue("cradle_settings_acceleration_from_phone", value)
        }

    /**
     * Each limit below defaults to 0F while unset and is read and written through getFloat and
     * putFloat.
     */
    var bankingAngleMin: Float
        get() = prefs.getValue("cradle_settings_value_banking_angle_min", 0F)
        set(value) {
            prefs.setValue("cradle_settings_value_banking_angle_min", value)
        }
    var bankingAngleMax: Float
        get() = prefs.getValue("cradle_settings_value_banking_angle_max", 0F)
        set(value) {
            prefs.setValue("cradle_settings_value_banking_angle_max", value)
        }
    var decelerationMax: Float
        get() = prefs.getValue("cradle_settings_value_deceleration_max", 0F)
        set(value) {
            prefs.setValue("cradle_settings_value_deceleration_max", value)
        }
    var accelerationMax: Float
        get() = prefs.getValue("cradle_settings_value_acceleration_max", 0F)
        set(value) {
            prefs.setValue("cradle_settings_value_acceleration_max", value)
        }

    /**
     * Fetched from AppPreferences.getInstance() on every use rather than held in a field.
     */
    private val prefs: AppPreferences get() = AppPreferences.getInstance()

    // AppPreferences reads and writes by type; these pick the call from the value's type.
    @Suppress("UNCHECKED_CAST")
    private fun <T> AppPreferences.getValue(key: String, defaultValue: T): T = when (defaultValue) {
        is Boolean -> getBoolean(key, defaultValue)
        is Int -> getInt(key, defaultValue)
        is Long -> getLong(key, defaultValue)
        is Float -> getFloat(key, defaultValue)
        else -> getString(key, defaultValue as String?)
    } as T

    /**
     * Mirrors getValue by dispatching on the value's type. Any type not matched earlier, such as a
     * String, is stored through toString().
     */
    private fun AppPreferences.setValue(key: String, value: Any?) = when (value) {
        is Boolean -> putBoolean(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        // Removing the key instead of storing null makes the next read fall back to the property's
        // default, which is how bondedDeviceAddress is cleared.
        null -> remove(key)
        else -> putString(key, value.toString())
    }
}
