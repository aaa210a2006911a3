/*
 * Reads and writes the app's user settings as keyed values in AppPreferences, with a getter and
 * setter per setting and a default used whenever a key is absent. Several setters post a
 * SettingUpdateMessage or IccUpdateMessage after writing so that listeners learn of the change,
 * and setAppStyle applies the night mode at once. A few settings are also exposed as
 * SharedPreferencesLiveData built on the same keys and defaults as their plain getters, so
 * observers and direct reads agree. Enum-valued settings are stored by constant name and parsed
 * back on read. clearLegacySettings removes or migrates keys left from older settings layouts.
 */
package com.torvatec.connride.persistence.settings

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.BuildConfig
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.events.IccUpdateMessage
import com.torvatec.connride.event.events.SettingUpdateMessage
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.persistence.SharedPreferencesLiveData

/**
 * Settings for this whole app
 */
object AppSettings {
    /** The callers written against the class's former singleton reach the object through this. */
    val instance: AppSettings get() = this

    private var store: IAppSettings? = null

    fun setStore(preferences: IAppSettings) {
        store = preferences
    }

    /**
     * The version of the terms of use accepted by the user
     */
    fun getTermsOfUseAcceptedVersion(): String =
        sharedPreferences.getString(KEY_APP_SETTINGS_TERMSOFUSE_ACCEPTED_VERSION, "")

    /**
     * Writes the same key as storeTermsOfUseAcceptedVersion; this one goes through
     * putStringImmediate and the other through putString, so choosing between them picks the write
     * path, not a different setting.
     */
    fun setTermsOfUseAcceptedVersion(version: String) {
        sharedPreferences.putStringImmediate(
            KEY_APP_SETTINGS_TERMSOFUSE_ACCEPTED_VERSION,
            version
        )
    }

    @JvmStatic
    fun storeTermsOfUseAcceptedVersion(version: String) {
        sharedPreferences.putString(KEY_APP_SETTINGS_TERMSOFUSE_ACCEPTED_VERSION, version)
    }

    fun setBankingAngleEnabled(enable: Boolean) =
        sharedPreferences.putBoolean(KEY_APP_SETTINGS_BANKING_ANGLE_ENABLE, enable)

    /**
     * Defaults to true when the key was never written, as do the race DTC and ABS reads below, so
     * a fresh install reports all three as enabled.
     */
    fun isBankingAngleEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_APP_SETTINGS_BANKING_ANGLE_ENABLE, true)

    fun setRaceDtcEnabled(enable: Boolean) =
        sharedPreferences.putBoolean(KEY_APP_SETTINGS_RACE_DTC_ENABLE, enable)

    fun isRaceDtcEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_APP_SETTINGS_RACE_DTC_ENABLE, true)

    fun setRaceAbsEnabled(enable: Boolean) =
        sharedPreferences.putBoolean(KEY_APP_SETTINGS_RACE_ABS_ENABLE, enable)

    fun isRaceAbsEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_APP_SETTINGS_RACE_ABS_ENABLE, true)

    /**
     * Observable view of the consider-traffic key, built with the same default true as
     * isConsiderTraffic, so an observer and a direct read report the same value for a key never
     * written.
     */
    fun getConsiderTrafficSetting(): SharedPreferencesLiveData<Boolean> = considerTrafficSetting
    fun isConsiderTraffic(): Boolean =
        sharedPreferences.getBoolean(KEY_APP_SETTINGS_CONSIDER_TRAFFIC, true)

    /**
     * Writes the flag and then posts two update types, one for traffic-aware navigation and one
     * for route options, so listeners to either message see the change; migrateTrafficSetting
     * relies on this when moving the legacy traffic key.
     */
    fun setConsiderTraffic(enabled: Boolean) {
        sharedPreferences.putBoolean(KEY_APP_SETTINGS_CONSIDER_TRAFFIC, enabled)
        SettingUpdateMessage.send(SettingUpdateMessage.UpdateType.UPDATE_TYPE_CONSIDER_TRAFFIC_NAVIGATION)
        SettingUpdateMessage.send(SettingUpdateMessage.UpdateType.UPDATE_TYPE_ROUTE_OPTIONS)
    }

    /**
     * Defaults to true, so the explanation popup counts as to be shown until false is stored.
     */
    fun isShowAddedStartingPointExplanationPopup(): Boolean =
        sharedPreferences.getBoolean(KEY_APP_SETTINGS_SHOW_ADDED_STARTING_POINT_EXPLANATION_POPUP, true)
    fun setShowAddedStartingPointExplanationPopup(show: Boolean) =
        sharedPreferences.putBoolean(KEY_APP_SETTINGS_SHOW_ADDED_STARTING_POINT_EXPLANATION_POPUP, show)

    /**
     * Returns 0 when no timestamp has been stored yet.
     */
    fun getLastTimeCheckedForImages(): Long =
        sharedPreferences.getLong(KEY_LAST_TIME_CHECKED_FOR_IMAGES, 0)

    fun setLastTimeCheckedForImages(timestamp: Long) {
        sharedPreferences.putLong(KEY_LAST_TIME_CHECKED_FOR_IMAGES, timestamp)
    }

    /**
     * Maps the raw stored string through parseAudioGuidanceAmount, so observers get
     * AUDIO_GUIDANCE_AMOUNT_FULL both when the key is absent and when it holds a name no constant
     * has; getAudioGuidanceAmount follows the same rule, keeping the two views in step. It is
     * built once, when the object is first used, from the AppPreferences instance current at that
     * moment.
     */
    val audioGuidanceAmountLiveData: NonNullLiveData<AudioGuidanceAmount> =
        SharedPreferencesLiveData(
            sharedPreferences,
            KEY_APP_SETTINGS_AUDIO_GUIDANCE_AMOUNT,
            AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_FULL.name
        ).map { string -> parseAudioGuidanceAmount(string) }

    /**
     * Defaults to false, so the cloud backup counts as not yet shown until
     * setCloudBackupShown(true) writes the key.
     */
    fun isCloudBackupShown(): Boolean =
        sharedPreferences.getBoolean(KEY_APP_SETTINGS_CLOUD_BACKUP_SHOWN, false)

    fun setCloudBackupShown(shown: Boolean) {
        sharedPreferences.putBooleanImmediate(KEY_APP_SETTINGS_CLOUD_BACKUP_SHOWN, shown)
    }

    /**
     * JvmStatic lets Java callers call this on the class directly instead of through the object's
     * INSTANCE field.
     */
    @JvmStatic
    fun getAudioGuidanceAmount(): AudioGuidanceAmount {
        val rawLevel =
            sharedPreferences.getString(
                KEY_APP_SETTINGS_AUDIO_GUIDANCE_AMOUNT,
                AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_FULL.name
            )
        return parseAudioGuidanceAmount(rawLevel)
    }

    /**
     * Writes the amount by constant name, then posts an audio guidance update with payload handed
     * on as the message's payload, null included.
     */
    fun setAudioGuidanceAmount(audioGuidanceAmount: AudioGuidanceAmount, payload: Any?) {
        sharedPreferences.putString(
            KEY_APP_SETTINGS_AUDIO_GUIDANCE_AMOUNT,
            audioGuidanceAmount.name
        )
        SettingUpdateMessage.sendWithPayload(SettingUpdateMessage.UpdateType.UPDATE_TYPE_AUDIO_GUIDANCE, payload)
    }

    fun isAudioGuidanceDuringPhoneCallEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_APP_SETTINGS_AUDIO_GUIDANCE_DURING_PHONE_CALL_ENABLED, true)

    fun getAudioGuidanceDuringPhoneCallSetting(): SharedPreferencesLiveData<Boolean> =
        audioGuidanceDuringPhoneCallSetting

    /**
     * Turns a stored name back into a constant; Enum.valueOf throws IllegalArgumentException for a
     * name no constant has, which is caught and mapped to FULL. Example:
     * "AUDIO_GUIDANCE_AMOUNT_LOW" gives LOW, while "LOW" gives FULL.
     */
    private fun parseAudioGuidanceAmount(rawLevel: String) = try {
        AudioGuidanceAmount.valueOf(rawLevel)
    } catch (e: IllegalArgumentException) {
        AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_FULL
    }

    /**
     * Posts the same audio guidance update type as setAudioGuidanceEnabled and
     * setAudioGuidanceAmount, so one listener of that type hears changes to all three audio
     * settings.
     */
    fun setAudioGuidanceDuringPhoneCallEnabled(enabled: Boolean) {
        sharedPreferences.putBoolean(KEY_APP_SETTINGS_AUDIO_GUIDANCE_DURING_PHONE_CALL_ENABLED, enabled)
        SettingUpdateMessage.send(SettingUpdateMessage.UpdateType.UPDATE_TYPE_AUDIO_GUIDANCE)
    }

    fun isAudioGuidanceEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_APP_SETTINGS_AUDIO_GUIDANCE_ENABLE, true)

    fun getAudioGuidanceEnabledSetting(): SharedPreferencesLiveData<Boolean> =
        audioGuidanceEnabledSetting

    fun setAudioGuidanceEnabled(enabled: Boolean) {
        sharedPreferences.putBoolean(KEY_APP_SETTINGS_AUDIO_GUIDANCE_ENABLE, enabled)
        SettingUpdateMessage.send(SettingUpdateMessage.UpdateType.UPDATE_TYPE_AUDIO_GUIDANCE)
    }

    fun isFeatureDisabled(): Boolean {
        return false
    }

    /**
     * Reads the location by constant name, with INTERNAL used when the key is absent.
     */
    @JvmStatic
    fun getStorageLocation(): StorageLocation {
        val name = sharedPreferences.getString(KEY_APP_SETTINGS_STORAGE_LOCATION, StorageLocation.INTERNAL.name)
        return StorageLocation.valueOf(name)
    }

    @JvmStatic
    fun setStorageLocation(storageLocation: StorageLocation) {
        sharedPreferences.putStringImmediate(KEY_APP_SETTINGS_STORAGE_LOCATION, storageLocation.name)
        SettingUpdateMessage.send(SettingUpdateMessage.UpdateType.UPDATE_TYPE_STORAGE_LOCATION)
    }

    @JvmStatic
    fun getAppStyle(): AppStyle {
        val name = sharedPreferences.getString(KEY_APP_SETTINGS_APP_STYLE, AppStyle.AUTOMATIC.name)
        // Unlike a plain valueOf, firstOrNull yields null for an unknown name and the elvis falls
        // back to AUTOMATIC, so a stored name matching no constant gives AUTOMATIC instead of an
        // exception; e.g. "DARK" gives DARK, "NIGHT" gives AUTOMATIC.
        return AppStyle.values().firstOrNull { it.name == name } ?: AppStyle.AUTOMATIC
    }

    /** Stores the style and applies it to the app's screens at once. */
    @JvmStatic
    fun setAppStyle(appStyle: AppStyle) {
        sharedPreferences.putString(KEY_APP_SETTINGS_APP_STYLE, appStyle.name)
        AppCompatDelegate.setDefaultNightMode(appStyle.nightMode)
    }

    /**
     * Built with the same default false as isDistanceToNextWaypointEnabled, so both report false
     * for a key never written.
     */
    fun getDistanceToNextWaypointSetting(): SharedPreferencesLiveData<Boolean> = distanceToNextWaypointSetting

    fun isDistanceToNextWaypointEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_APP_SETTINGS_DISTANCE_TO_NEXT_WAYPOINT_ENABLED, false)

    fun setDistanceToNextWaypointEnabled(enabled: Boolean) {
        sharedPreferences.putBoolean(KEY_APP_SETTINGS_DISTANCE_TO_NEXT_WAYPOINT_ENABLED, enabled)
        // Posts an IccUpdateMessage of settings type rather than a SettingUpdateMessage, so
        // listeners of SettingUpdateMessage are not told of this change by this setter.
        IccUpdateMessage.send(IccUpdateMessage.UpdateType.UPDATE_TYPE_SETTINGS)
    }

    fun isAnalyticsEnabled(): Boolean = sharedPreferences.getBoolean(KEY_APP_SETTINGS_ANALYTICS_ENABLE, false)

    /**
     * Tells whether the analytics key was ever written, which isAnalyticsEnabled cannot, since it
     * returns false both for a stored false and for a missing key.
     */
    fun hasAnalyticsEnabledSetting(): Boolean = sharedPreferences.contains(KEY_APP_SETTINGS_ANALYTICS_ENABLE)

    @JvmStatic
    fun setAnalyticsEnabled(enabled: Boolean) {
        sharedPreferences.putBoolean(KEY_APP_SETTINGS_ANALYTICS_ENABLE, enabled)
    }

    fun isDisableNavigationPopups(): Boolean =
        sharedPreferences.getBoolean(KEY_DISABLE_NAVIGATION_POPUPS, false)

    /**
     * Reads the position stored as text holding two comma-separated numbers, returning null when
     * the key is absent; the first part becomes GeoPosition's first argument and the second its
     * second, e.g. "48.1,11.5" gives GeoPosition(48.1, 11.5).
     */
    fun getLastPosition(): GeoPosition? {
        val stored = sharedPreferences.getString(KEY_APP_LAST_POSITION, null)
        return if (stored != null) {
            val split = stored.split(",")
            GeoPosition(split[0].toDouble(), split[1].toDouble())
        } else {
            null
        }
    }

    /** The app's version name, as the build gives it. */
    fun getAppVersion(): String = BuildConfig.VERSION_NAME

    /** The interval in which the bike's data is to be updated, in milliseconds, as k06's developer page sets it. */
    fun setUpdateIntervalMillis(millis: Long) {
        sharedPreferences.putLong(KEY_UPDATE_INTERVAL_MILLIS, millis)
    }

    /**
     * A getter with no backing field: each access asks AppPreferences.getInstance() again, so the
     * methods use the instance current at each call, while the SharedPreferencesLiveData fields
     * keep the one they were built with.
     */
    private val sharedPreferences: AppPreferences
        get() = AppPreferences.getInstance()

    private const val KEY_APP_SETTINGS_ANALYTICS_ENABLE = "app_settings_analytics_enabled"
    private const val KEY_APP_SETTINGS_DISTANCE_TO_NEXT_WAYPOINT_ENABLED = "app_settings_distance_to_next_waypoint_enabled"
    private const val KEY_APP_SETTINGS_AUDIO_GUIDANCE_ENABLE = "app_settings_audio_guidance_enable"
    private const val KEY_APP_SETTINGS_AUDIO_GUIDANCE_AMOUNT = "app_settings_audio_guidance_amount"
    private const val KEY_APP_SETTINGS_AUDIO_GUIDANCE_DURING_PHONE_CALL_ENABLED = "app_settings_audio_guidance_during_phone_call_enabled"
    private const val KEY_APP_SETTINGS_BANKING_ANGLE_ENABLE = "app_settings_banking_angle_enabled"
    private const val KEY_APP_SETTINGS_RACE_DTC_ENABLE = "app_settings_race_dtc_enabled"
    private const val KEY_APP_SETTINGS_RACE_ABS_ENABLE = "app_settings_race_abs_enabled"
    private const val KEY_APP_SETTINGS_CONSIDER_TRAFFIC = "app_settings_consider_traffic"
    /**
     * Legacy key that this object only reads and removes in migrateTrafficSetting; its value moves
     * into the consider-traffic and map traffic settings.
     */
    private const val KEY_APP_SETTINGS_TRAFFIC_ENABLED = "app_settings_traffic_enabled"
    private const val KEY_APP_SETTINGS_STORAGE_LOCATION = "app_settings_storage_location"
    private const val KEY_APP_SETTINGS_APP_STYLE = "app_settings_app_style"
    private const val KEY_APP_SETTINGS_TERMSOFUSE_ACCEPTED_VERSION = "app_settings_terms_of_use_accepted_version"
    private const val KEY_APP_SETTINGS_SHOW_ADDED_STARTING_POINT_EXPLANATION_POPUP = "app_settings_show_added_starting_point_explanation_popup"
    private const val KEY_APP_SETTINGS_CLOUD_BACKUP_SHOWN = "app_settings_cloud_backup_shown"
    private const val KEY_APP_LAST_POSITION = "app_settings_last_position"
    private const val KEY_LAST_TIME_CHECKED_FOR_IMAGES = "last_time_checked_for_images"

    private const val KEY_DISABLE_NAVIGATION_POPUPS = "app_settings_disable_navigation_popups"
    private const val KEY_UPDATE_INTERVAL_MILLIS = "app_settings_update_interval_millis"

    /**
     * Initialised in declaration order when the object is first used; each takes the same key and
     * default as its matching plain getter, so observed and directly read values agree.
     */
    private val audioGuidanceEnabledSetting: SharedPreferencesLiveData<Boolean> =
        SharedPreferencesLiveData(sharedPreferences, KEY_APP_SETTINGS_AUDIO_GUIDANCE_ENABLE, true)

    private val audioGuidanceDuringPhoneCallSetting: SharedPreferencesLiveData<Boolean> =
        SharedPreferencesLiveData(sharedPreferences, KEY_APP_SETTINGS_AUDIO_GUIDANCE_DURING_PHONE_CALL_ENABLED, true)

    private val distanceToNextWaypointSetting: SharedPreferencesLiveData<Boolean> =
        SharedPreferencesLiveData(sharedPreferences, KEY_APP_SETTINGS_DISTANCE_TO_NEXT_WAYPOINT_ENABLED, false)

    private val considerTrafficSetting: SharedPreferencesLiveData<Boolean> =
        SharedPreferencesLiveData(sharedPreferences, KEY_APP_SETTINGS_CONSIDER_TRAFFIC, true)

    private val disableNavigationPopupsSetting: SharedPreferencesLiveData<Boolean> =
        SharedPreferencesLiveData(sharedPreferences, KEY_DISABLE_NAVIGATION_POPUPS, false)

    /**
     * Runs in order: speed warning keys removed, then the legacy traffic key migrated, then
     * battery reminder keys removed; after a first call there is no legacy traffic key left, so
     * later calls migrate nothing.
     */
    @JvmStatic
    fun clearLegacySettings() {
        clearSpeedWarningSettings()
        migrateTrafficSetting()
        clearBatteryReminderWorkers()
    }

    private fun clearSpeedWarningSettings() {
        sharedPreferences.remove("app_settings_speed_warning_offset")
        sharedPreferences.remove("app_settings_speed_warning_enable")
    }

    private fun migrateTrafficSetting() {
        val prefs = sharedPreferences
        // Only acts when the legacy key exists; its stored value is copied into the
        // consider-traffic setting, which also posts that setter's two update messages, and into
        // the map traffic setting through a MapSettingsImpl built here on the same preferences and
        // the event bus.
        if (prefs.contains(KEY_APP_SETTINGS_TRAFFIC_ENABLED)) {
            val eventBus = EventBus.getInstance()
            val mapSettings = MapSettingsImpl(prefs, eventBus)
            val enableTraffic = prefs.getBoolean(KEY_APP_SETTINGS_TRAFFIC_ENABLED, true)
            setConsiderTraffic(enableTraffic)
            mapSettings.setTrafficEnabled(enableTraffic)
            // Removing the legacy key last lets both settings copy its value first, and makes any
            // later call skip this block.
            prefs.remove(KEY_APP_SETTINGS_TRAFFIC_ENABLED)
        }
    }

    /**
     * Removes the battery reminder worker names and the remind-me-later flag by literal key
     * strings, which have no constants in this object.
     */
    private fun clearBatteryReminderWorkers() {
        val prefs = sharedPreferences
        prefs.remove("battery_reminder_active_worker_by_unique_name")
        prefs.remove("battery_reminder_terminated_worker_by_unique_name")
        prefs.remove("battery_reminder_restartable_worker_by_unique_name")
        prefs.remove("battery_reminder_remind_me_later_worker_by_unique_name")
        prefs.remove("app_settings_battery_reminder_remindmelater")
    }

    /**
     * Stored by name(), so renaming a constant makes values stored under the old name parse as
     * AUDIO_GUIDANCE_AMOUNT_FULL.
     */
    enum class AudioGuidanceAmount {
        AUDIO_GUIDANCE_AMOUNT_LOW,
        AUDIO_GUIDANCE_AMOUNT_MEDIUM,
        AUDIO_GUIDANCE_AMOUNT_FULL
    }

    /** The app's look: the system's day or night choice, always light or always dark (night mode). */
    enum class AppStyle(val nightMode: Int) {
        AUTOMATIC(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
        LIGHT(AppCompatDelegate.MODE_NIGHT_NO),
        DARK(AppCompatDelegate.MODE_NIGHT_YES)
    }

    /**
     * Stored by constant name, so these names are part of the stored data.
     */
    enum class StorageLocation {
        INTERNAL,
        EXTERNAL
    }

}
