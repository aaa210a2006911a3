/*
 * Backs the map settings interface with key-value preferences from AppPreferences. Each setting is
 * stored under a string key from the companion object and read in two ways: synchronously through
 * getter and setter pairs, and observably through SharedPreferencesLiveData instances over the
 * same keys. Camera mode and map scheme are stored as short strings, and private from/to helpers
 * convert them, falling back to a default for unknown text. Whether traffic is shown combines the
 * stored switch with the trial state, which an inner LiveData keeps current from trial events on
 * the EventBus.
 */
package com.torvatec.connride.persistence.settings

import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.mapToNonNull
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.subscription.EventLiveData
import com.torvatec.connride.livedata.combineNonNullValues
import com.torvatec.connride.navigation.model.PoiCategoryType
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.MapFragment.CameraMode
import com.torvatec.connride.navigation.view.MapFragment.MapScheme
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.persistence.SharedPreferencesLiveData
import com.torvatec.connride.persistence.settings.TrialSettings.TrialState
import java.util.Locale

/**
 * Field initializers below call getters such as isShowReachableRange and zoomLevelSetting, which
 * only read sharedPrefsController. That constructor property is assigned before the body's
 * initializers run, so the currently stored value becomes each LiveData's default.
 */
class MapSettingsImpl(
    private val sharedPrefsController: AppPreferences,
    eventCenter: EventBus
) : IMapSettings {
    
    /**
     * Shares its key with isUseSystemLanguage, so this LiveData and that setter refer to the same
     * stored flag; observeMapLocaleChanged returns this same instance.
     */
    override val useSystemLanguageSetting: SharedPreferencesLiveData<Boolean> =
        SharedPreferencesLiveData(sharedPrefsController, SETTING_LANGUAGE_USE_SYSTEM, true)
    /**
     * The raw default "default" and any unrecognised string both become MAP_SCHEME_DEFAULT through
     * mapSchemeFromString.
     */
    override val lockScreenMapScheme: NonNullLiveData<MapScheme> = SharedPreferencesLiveData(
        sharedPrefsController, SETTING_LOCK_SCREEN_MAP_SCHEME, "default"
    ).map { mapSchemeFromString(it) }
    override val lockScreenCameraMode: NonNullLiveData<CameraMode> = SharedPreferencesLiveData(
        sharedPrefsController, SETTING_LOCK_SCREEN_CAMERA_MODE, "3d_follow"
    ).map { cameraModeFromString(it) }
    /**
     * Stored as the enum constant's name rather than a short code, unlike camera mode and map
     * scheme; lockScreenOrientationSetting writes the same form.
     */
    override val lockScreenOrientation: NonNullLiveData<IMapSettings.LockScreenOrientation> = SharedPreferencesLiveData(
        sharedPrefsController, SETTING_LOCK_SCREEN_ORIENTATION, IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_AUTO.name
    ).map { lockScreenOrientationFromString(it) }
    override val trafficEnabledSettings: SharedPreferencesLiveData<Boolean> =
        SharedPreferencesLiveData(sharedPrefsController, SETTING_TRAFFIC_ENABLED, true)
    /**
     * True only when the stored switch is on and the trial state is UNRESTRICTED. For example, the
     * switch on with RESTRICTED, EXPIRED or NEVER_STARTED gives false. A null trial value is first
     * mapped to RESTRICTED, so it also turns traffic off.
     */
    override val trafficEnabledState: NonNullLiveData<Boolean> = combineNonNullValues(
        trafficEnabledSettings,
        TrialStateLiveData(eventCenter).mapToNonNull { it ?: TrialState.RESTRICTED }
    ) { trafficEnabled, trialState ->
        trafficEnabled == true && trialState == TrialState.UNRESTRICTED
    }
    /**
     * Its default is the value stored under the same key when this object is built, or true if the
     * key is absent.
     */
    override val showReachableRange: NonNullLiveData<Boolean> =
        SharedPreferencesLiveData(sharedPrefsController, SETTING_MAP_SHOW_REACHABLE_RANGE, isShowReachableRange)

    /**
     * autoZoomSettings exposes this same instance.
     */
    private val autoZoom = SharedPreferencesLiveData(sharedPrefsController, SETTING_AUTO_ZOOM, isAutoZoom)
    private val invertZoomDirection =
        SharedPreferencesLiveData(sharedPrefsController, INVERT_ZOOM_DIRECTION, isAutoZoom)
    /**
     * The default comes from zoomLevelSetting, which reads the stored level or 10.
     */
    override val zoomLevel: NonNullLiveData<Int> =
        SharedPreferencesLiveData(sharedPrefsController, SETTING_ZOOM_LEVEL, zoomLevelSetting)

    private val showFavoritesOnMap =
        SharedPreferencesLiveData(sharedPrefsController, SHOW_FAVORITES_ON_MAP, isShowFavoritesOnMap)
    private val showEta =
        SharedPreferencesLiveData(sharedPrefsController, SHOW_ETA, isShowEta)
    private val showZoomLevel =
        SharedPreferencesLiveData(sharedPrefsController, SHOW_ZOOM_LEVEL, isShowZoomLevel)
    /**
     * Uses a custom reader that converts the stored string list with PoiCategoryType.valueOf.
     * Every stored entry must therefore be an exact constant name, because valueOf throws
     * IllegalArgumentException otherwise. An absent key yields an empty list.
     */
    private val poiCategories =
        SharedPreferencesLiveData<List<PoiCategoryType>>(sharedPrefsController, SETTING_POI_CATEGORIES, emptyList(),
            { prefs, key, _ -> prefs.getStringList(key, listOf()).map { PoiCategoryType.valueOf(it) } }
        )
    private val showManeuvers =
        SharedPreferencesLiveData(sharedPrefsController, SHOW_MANEUVERS, isShowManeuvers)
    
    /**
     * Synchronous counterpart to lockScreenMapScheme. The getter re-reads and converts the key on
     * each access, and the setter writes the short string that mapSchemeFromString reads back.
     */
    override var lockScreenMapSchemeSetting: MapScheme
        get() = mapSchemeFromString(sharedPrefsController.getString(SETTING_LOCK_SCREEN_MAP_SCHEME, "default"))
        set(value) = sharedPrefsController.putString(SETTING_LOCK_SCREEN_MAP_SCHEME, mapSchemeToString(value))
    
    override var lockScreenCameraModeSetting: CameraMode
        get() = cameraModeFromString(sharedPrefsController.getString(SETTING_LOCK_SCREEN_CAMERA_MODE, "3d_follow"))
        set(value) = sharedPrefsController.putString(SETTING_LOCK_SCREEN_CAMERA_MODE, cameraModeToString(value))
    
    override var lockScreenOrientationSetting: IMapSettings.LockScreenOrientation
        get() = lockScreenOrientationFromString(sharedPrefsController.getString(SETTING_LOCK_SCREEN_ORIENTATION, IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_AUTO.name))
        set(value) = sharedPrefsController.putString(SETTING_LOCK_SCREEN_ORIENTATION, value.name)

    /**
     * Uses SETTING_CAMERA_MODE, a different key from the lock-screen camera mode, so the two
     * values are independent.
     */
    override var cameraMode: CameraMode
        get() = cameraModeFromString(sharedPrefsController.getString(SETTING_CAMERA_MODE, "3d_follow"))
        set(value) = sharedPrefsController.putString(SETTING_CAMERA_MODE, cameraModeToString(value))

    /**
     * Builds a new LiveData on each call instead of reusing a field, so every caller gets its own
     * instance over the same key.
     */
    override fun observeCameraMode(): NonNullLiveData<CameraMode> =
        SharedPreferencesLiveData(sharedPrefsController, SETTING_CAMERA_MODE, "3d_follow").map { cameraModeFromString(it) }

    override fun getMapScheme(): MapScheme = mapSchemeFromString(sharedPrefsController.getString(SETTING_MAP_SCHEME, "default"))

    override fun setMapScheme(mapScheme: MapScheme) {
        sharedPrefsController.putString(SETTING_MAP_SCHEME, mapSchemeToString(mapScheme))
    }

    override fun observeMapScheme(): NonNullLiveData<MapScheme> =
        SharedPreferencesLiveData(sharedPrefsController, SETTING_MAP_SCHEME, "default").map { mapSchemeFromString(it) }

    override fun setTrafficEnabled(enabled: Boolean) {
        sharedPrefsController.putBoolean(SETTING_TRAFFIC_ENABLED, enabled)
    }

    override fun setShowReachableRange(show: Boolean) {
        sharedPrefsController.putBoolean(SETTING_MAP_SHOW_REACHABLE_RANGE, show)
    }

    /**
     * Read from storage on each access, with true as the default when the key is absent.
     */
    val isAutoZoom: Boolean
        get() = sharedPrefsController.getBoolean(SETTING_AUTO_ZOOM, true)

    override fun setAutoZoom(autoZoom: Boolean) {
        sharedPrefsController.putBoolean(SETTING_AUTO_ZOOM, autoZoom)
    }
    
    override val autoZoomSettings: NonNullLiveData<Boolean>
        get() = autoZoom
    
    override var zoomLevelSetting: Int
        get() = sharedPrefsController.getInt(SETTING_ZOOM_LEVEL, 10)
        set(zoomLevel) = sharedPrefsController.putInt(SETTING_ZOOM_LEVEL, zoomLevel)
    
    override val showFavoritesOnMapSettings: NonNullLiveData<Boolean>
        get() = showFavoritesOnMap
    val isShowFavoritesOnMap: Boolean
        get() = sharedPrefsController.getBoolean(SHOW_FAVORITES_ON_MAP, false)

    override fun setShowFavoritesOnMap(show: Boolean) {
        sharedPrefsController.putBoolean(SHOW_FAVORITES_ON_MAP, show)
    }
    
    val isShowEta: Boolean
        get() = sharedPrefsController.getBoolean(SHOW_ETA, true)
    
    val isShowZoomLevel: Boolean
        get() = sharedPrefsController.getBoolean(SHOW_ZOOM_LEVEL, true)
    
    val isShowManeuvers: Boolean
        get() = sharedPrefsController.getBoolean(SHOW_MANEUVERS, true)
    val isShowReachableRange: Boolean
        get() = sharedPrefsController.getBoolean(SETTING_MAP_SHOW_REACHABLE_RANGE, true)
    /**
     * Returns the device default locale when the system-language flag is set, and null otherwise.
     */
    override val locale: Locale?
        get() = if (isUseSystemLanguage) Locale.getDefault() else null

    override val nightMode: NonNullLiveData<Boolean> = SharedPreferencesLiveData(sharedPrefsController, SETTING_NIGHT_MODE, false)

    override fun setNightMode(enable: Boolean) = sharedPrefsController.putBoolean(SETTING_NIGHT_MODE, enable)

    override fun observeLockScreenEnabled(): NonNullLiveData<Boolean> = SharedPreferencesLiveData(sharedPrefsController, SETTING_LOCK_SCREEN_ENABLED, true)

    override fun observeCompassEnabled(): NonNullLiveData<Boolean> = SharedPreferencesLiveData(sharedPrefsController, SETTING_SHOW_COMPASS, true)

    override fun observeMapLocaleChanged(): NonNullLiveData<Boolean> = useSystemLanguageSetting

    override var isUseSystemLanguage: Boolean
        get() = sharedPrefsController.getBoolean(SETTING_LANGUAGE_USE_SYSTEM, true)
        set(useSystemLanguage) {
            sharedPrefsController.putBoolean(SETTING_LANGUAGE_USE_SYSTEM, useSystemLanguage)
        }


    /**
     * Exposes the current TrialState as LiveData. It is seeded from TrialSettings at construction
     * and refreshed whenever it becomes active. On each trial-message event it re-reads
     * TrialSettings instead of taking anything from the event.
     */
    private inner class TrialStateLiveData(eventCenter: EventBus) :
        EventLiveData<TrialState>(eventCenter, EventType.EVENT_TYPE_TRIAL_MESSAGE) {

        /**
         * Re-reads the state before delegating to the base class, so an observer that attaches
         * after a missed change sees the current value. The value is assigned only when it
         * differs, because LiveData notifies observers on every assignment.
         */
        override fun onActive() {
            TrialSettings.instance.trialState.let { if (it != value) value = it }
            super.onActive()
        }

        override fun transform(event: Event): TrialState = TrialSettings.instance.trialState

        init {
            value = TrialSettings.instance.trialState
        }
    }

    /**
     * These strings are the persisted preference keys. Renaming one leaves previously stored
     * values unread, so the default applies instead.
     */
    companion object {
        private const val SETTING_MAP_SHOW_REACHABLE_RANGE = "map_show_reachable_range"
        private const val SETTING_LANGUAGE_USE_SYSTEM = "map_uses_system_language"
        private const val SETTING_TRAFFIC_ENABLED = "map_traffic_enabled"
        private const val SETTING_NIGHT_MODE = "map_night_mode"
        private const val SETTING_LOCK_SCREEN_ENABLED = "map_lock_screen_enabled"
        private const val SETTING_LOCK_SCREEN_MAP_SCHEME = "map_lock_screen_map_scheme"
        private const val SETTING_LOCK_SCREEN_CAMERA_MODE = "map_lock_screen_camera_mode"
        private const val SETTING_LOCK_SCREEN_ORIENTATION = "app_settings_lock_screen_orientation"
        private const val SETTING_ZOOM_LEVEL = "zoom_level"
        private const val SETTING_AUTO_ZOOM = "auto_zoom"
        private const val INVERT_ZOOM_DIRECTION = "invert_zoom_direction"
        private const val SHOW_FAVORITES_ON_MAP = "show_favorites_on_map"
        private const val SHOW_ETA = "show_eta"
        private const val SHOW_ZOOM_LEVEL = "show_zoom_level"
        private const val SETTING_POI_CATEGORIES = "show_poi_categories"
        private const val SHOW_MANEUVERS = "show_maneuvers"
        private const val SETTING_CAMERA_MODE = "map_camera_mode"
        private const val SETTING_MAP_SCHEME = "map_scheme"
        private const val SETTING_SHOW_COMPASS = "map_show_compass"
    }

    /**
     * A null input falls back to the AUTO name. A string that matches no constant makes valueOf
     * throw, and that exception is caught and also mapped to AUTO.
     */
    private fun lockScreenOrientationFromString(value: String?): IMapSettings.LockScreenOrientation {
        return try {
            IMapSettings.LockScreenOrientation.valueOf(value ?: IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_AUTO.name)
        } catch (iae: IllegalArgumentException) {
            IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_AUTO
        }
    }

    /**
     * Reverse of cameraModeToString. Null or unknown text, including the "3d_follow" default, maps
     * to FOLLOW_POSITION_3D, and "2d_follow" means heading-up rather than north-up.
     */
    private fun cameraModeFromString(value: String?): CameraMode = when (value) {
        "2d_follow" -> CameraMode.FOLLOW_POSITION_2D_HEADING_UP
        "2d_north" -> CameraMode.FOLLOW_POSITION_2D_NORTH_UP
        "2d_manual" -> CameraMode.MANUAL
        else -> CameraMode.FOLLOW_POSITION_3D
    }

    private fun mapSchemeFromString(value: String?): MapScheme = when (value) {
        "day" -> MapScheme.MAP_SCHEME_DAY
        "night" -> MapScheme.MAP_SCHEME_NIGHT
        else -> MapScheme.MAP_SCHEME_DEFAULT
    }

    /**
     * The when is exhaustive over the enum, so a new CameraMode constant needs a branch here and a
     * matching case in cameraModeFromString to round-trip.
     */
    private fun cameraModeToString(value: CameraMode): String = when (value) {
        CameraMode.FOLLOW_POSITION_3D -> "3d_follow"
        CameraMode.FOLLOW_POSITION_2D_NORTH_UP -> "2d_north"
        CameraMode.FOLLOW_POSITION_2D_HEADING_UP -> "2d_follow"
        CameraMode.MANUAL -> "2d_manual"
    }

    /**
     * These strings must match mapSchemeFromString; for example "night" round-trips to
     * MAP_SCHEME_NIGHT.
     */
    private fun mapSchemeToString(value: MapScheme): String = when (value) {
        MapScheme.MAP_SCHEME_DAY -> "day"
        MapScheme.MAP_SCHEME_NIGHT -> "night"
        MapFragment.MapScheme.MAP_SCHEME_DEFAULT -> "default"
    }

}
