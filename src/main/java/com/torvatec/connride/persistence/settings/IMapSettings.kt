/*
 * Defines the map settings contract that MapSettingsImpl fulfils: preferences appear as live data
 * to observe, with read-write properties or set functions to change them (lock screen scheme,
 * camera mode and orientation, zoom, traffic, reachable range, favorites, language). The nested
 * MapSchemeSetting enum turns the user's choice into a concrete MapScheme from the system night
 * mode, a light sensor reading, or a fixed default.
 */
package com.torvatec.connride.persistence.settings

import android.content.Context
import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.map.options.MapScheme
import com.torvatec.connride.navigation.view.map.options.MapStyle
import com.torvatec.connride.utils.StyleUtil
import java.util.Locale

interface IMapSettings {
    val useSystemLanguageSetting: NonNullLiveData<Boolean>
    val lockScreenMapScheme: NonNullLiveData<MapFragment.MapScheme>
    val lockScreenCameraMode: NonNullLiveData<MapFragment.CameraMode>
    val lockScreenOrientation: NonNullLiveData<LockScreenOrientation>
    val trafficEnabledSettings: NonNullLiveData<Boolean>
    val trafficEnabledState: NonNullLiveData<Boolean>
    val showReachableRange: NonNullLiveData<Boolean>
    val zoomLevel: NonNullLiveData<Int>
    var lockScreenMapSchemeSetting: MapFragment.MapScheme
    var lockScreenCameraModeSetting: MapFragment.CameraMode
    var lockScreenOrientationSetting: LockScreenOrientation

    /** The cradle map's camera mode and scheme, stored apart from the lock screen's. */
    var cameraMode: MapFragment.CameraMode
    fun observeCameraMode(): NonNullLiveData<MapFragment.CameraMode>
    fun getMapScheme(): MapFragment.MapScheme
    fun setMapScheme(mapScheme: MapFragment.MapScheme)
    fun observeMapScheme(): NonNullLiveData<MapFragment.MapScheme>

    fun setTrafficEnabled(enabled: Boolean)

    fun setShowReachableRange(show: Boolean)

    fun setAutoZoom(autoZoom: Boolean)

    val autoZoomSettings: NonNullLiveData<Boolean>
    var zoomLevelSetting: Int
    val showFavoritesOnMapSettings: NonNullLiveData<Boolean>

    fun setShowFavoritesOnMap(show: Boolean)

    val locale: Locale?

    val nightMode: NonNullLiveData<Boolean>

    fun setNightMode(enable: Boolean)

    fun observeLockScreenEnabled(): NonNullLiveData<Boolean>

    /** True while the map takes the system's [locale]. */
    fun observeMapLocaleChanged(): NonNullLiveData<Boolean>
    var isUseSystemLanguage: Boolean

    /** Whether the map shows its compass. */
    fun observeCompassEnabled(): NonNullLiveData<Boolean>
    val mapSettingEnabled: NonNullLiveData<Boolean> get() = observeCompassEnabled()

    /** The map's language follows [useSystemLanguageSetting]. */
    fun mapLocale(): Locale? = locale
    fun mapLocaleSetting(): NonNullLiveData<Boolean> = useSystemLanguageSetting

    enum class MapSchemeSetting {
        AUTO,
        ALWAYS_DAY,
        ALWAYS_NIGHT,
        ;

        // Only AUTO consults the context, asking StyleUtil whether night mode is on; the fixed
        // settings ignore it.
        @Suppress("detekt.NestedBlockDepth")
        fun getMapSchemeForSetting(context: Context): MapScheme =
            when (this) {
                AUTO -> {
                    if (StyleUtil.isNightMode(context)) {
                        MapScheme.NIGHT
                    } else {
                        MapScheme.DAY
                    }
                }
                ALWAYS_DAY -> MapScheme.DAY
                ALWAYS_NIGHT -> MapScheme.NIGHT
            }

        // Between the day and night thresholds the previous scheme is kept
        @Suppress("detekt.MagicNumber", "detekt.NestedBlockDepth")
        fun getMapSchemeForSetting(
            sensor: Float,
            previousScheme: MapScheme,
        ): MapScheme =
            when (this) {
                // With the sensor override on, a reading of 150 or more gives DAY, 100 or less
                // gives NIGHT, and 120 returns previousScheme. DAY is tested first, so if the
                // default day threshold is at or below the default night threshold, a reading
                // satisfying both yields DAY.
                AUTO -> {
                    when {
                        // DeveloperSettings is queried again for each branch, so both threshold
                        // checks read its current state.
                        sensor >= if (DeveloperSettings.isSensorOverride()) 150f else
                            DeveloperSettings.defaultDayThreshold() -> {
                            MapScheme.DAY
                        }
                        sensor <= if (DeveloperSettings.isSensorOverride()) 100f else
                            DeveloperSettings.defaultNightThreshold() -> {
                            MapScheme.NIGHT
                        }
                        else -> previousScheme
                    }
                }
                ALWAYS_DAY -> MapScheme.DAY
                ALWAYS_NIGHT -> MapScheme.NIGHT
            }

        // Without a context or sensor reading, AUTO falls back to DAY.
        fun getMapSchemeForSetting(): MapScheme =
            when (this) {
                AUTO -> MapScheme.DAY
                ALWAYS_DAY -> MapScheme.DAY
                ALWAYS_NIGHT -> MapScheme.NIGHT
            }
    }

    /**
     * Orientation choices for the map screen, with AUTO leaving rotation unlocked by its name
     * only; no mapping is defined here.
     */
    enum class LockScreenOrientation {
        LOCK_SCREEN_ORIENTATION_AUTO,
        LOCK_SCREEN_ORIENTATION_PORTRAIT,
        LOCK_SCREEN_ORIENTATION_LANDSCAPE,
    }

    companion object
}
