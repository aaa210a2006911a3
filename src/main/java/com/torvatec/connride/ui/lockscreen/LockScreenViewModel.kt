/*
 * Turns map settings, battery charging state, Mona availability, location and guiding data into
 * observable values for the lock screen, and relays user actions either to a LockScreenCallbacks
 * delegate or to the global event bus. Several outputs are combined streams: showMona and
 * launchMapMode both depend on isBikeCharging plus Mona availability. Calls to the action methods
 * do nothing on the delegate side until a delegate is attached.
 */
package com.torvatec.connride.ui.lockscreen

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.feature.mona.MonaStatusUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.firstWaypointPosition
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.ui.map.MapMarkersHelper
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import com.torvatec.connride.utils.MapSchemeLiveData
import java.util.Locale

/**
 * The internal constructor limits creation to this module.
 */
class LockScreenViewModel internal constructor(
    private val mapSettings: IMapSettings,
    monaStatusUseCase: MonaStatusUseCase,
    electricVehicleUseCase: ElectricVehicleUseCase,
    locationRepository: LocationInfoRepository,
    guidingRepository: GuidingRepository
) : DelegatingViewModel<LockScreenCallbacks>() {
    /**
     * Passed straight through from map settings with no transformation, like the next three
     * values.
     */
    val cameraMode = mapSettings.lockScreenCameraMode
    /** Whether the lock screen map shows the traffic, as the map settings say. */
    val showTraffic = mapSettings.trafficEnabledState
    val lockScreenOrientation = mapSettings.lockScreenOrientationSetting
    val lockScreenEnabled = mapSettings.observeLockScreenEnabled()

    /**
     * Only the CHARGING state maps to true; every other state, including null, gives false.
     */
    private val isBikeCharging = electricVehicleUseCase.batteryChargingState.map {
        it == ElectricVehicleUseCase.BatteryChargingState.CHARGING
    }

    private val monaStatus = monaStatusUseCase.getMonaAvailable()

    /**
     * The explicit comparisons make a null input count as unmet, e.g. available true with charging
     * not yet known yields false, so Mona shows only once charging is definitely false.
     */
    val showMona = combineLatest(isBikeCharging, monaStatus) { charging, available ->
        available == true && charging == false
    }

    /**
     * The setting is read once at construction, so later changes to it are not reflected.
     */
    val developerSettingFlag = LiveDataFactory.newLiveDataWithValue(DeveloperSettings.isShowMapControlsOnLockscreen())
    /**
     * Emits the current settings locale when the change flag is true and null when it is false.
     */
    val locale: LiveData<Locale?> = Transformations.map(mapSettings.observeMapLocaleChanged(), ::mapLocaleIfChanged)
    /**
     * Starts as false.
     */
    val unlockTrigger: NonNullMutableLiveData<Boolean> = NonNullMutableLiveData(false)
    val mapScheme: LiveData<MapFragment.MapScheme> = MapSchemeLiveData(mapSettings.lockScreenMapScheme, locationRepository)
    val simulatedNavigation: NonNullLiveData<Boolean> = DeveloperSettings.observeIsSimulatedNavigation()
    val markerIds = MapMarkersHelper.observeCurrentPassedWaypointIndices(guidingRepository)
    /**
     * A null position maps to null, and consecutive equal positions are dropped.
     */
    val currentLocation = locationRepository.positionLiveData.map {
        it?.let { GeoPosition(it.latitude, it.longitude) }
    }.distinctUntilChanged()

    init {
        // These observables are built here but not exposed
        guidingRepository.routeLiveData

        // Picks the first waypoint position for the active route index.
        val nextWaypoint = guidingRepository.guidingStateLiveData.map { guidingState ->
            guidingState?.route?.firstWaypointPosition(guidingState.activeRouteIndex)
        }.distinctUntilChanged()

        // Looks up the maneuver at the route index following the active one.
        val nextManeuver = guidingRepository.guidingStateLiveData.map { guidingState ->
            guidingState?.route?.maneuverAt(guidingState.activeRouteIndex+1, true)
        }.distinctUntilChanged()
    }

    /**
     * AppInfo.isTracking() is read only when one of the two sources emits, so a change in tracking
     * alone does not re-evaluate this value.
     */
    val launchMapMode = combineLatest(monaStatusUseCase.getMonaAvailable(), isBikeCharging) { mona, charging ->
        charging == false && mona == true && AppInfo.isTracking() == false
    }.distinctUntilChanged()

    private fun mapLocaleIfChanged(hasChanged: Boolean): Locale? {
        return if (hasChanged) {
            mapSettings.locale
        } else {
            null
        }
    }
    fun onDismiss() {
        delegate?.dismiss()
    }
    /**
     * Posts to the global event bus and leaves unlockTrigger untouched.
     */
    fun onUnlockScreen() {
        EventBus.postEvent(EventType.EVENT_TYPE_UNLOCK_SCREEN)
    }
    /**
     * The analytics start trigger is set even when no delegate is attached.
     */
    fun onOpenMapProjection() {
        AnalyticsContext.startTrigger = AnalyticsContext.MapProjectionStartTrigger.LOCKSCREEN
        delegate?.openMapProjection()
    }
    fun onShowNavigation() {
        delegate?.showNavigation()
    }
    fun onShowMonaPrompt() {
        delegate?.showMonaPrompt()
    }
    /**
     * Stores the chosen mode in map settings.
     */
    fun setCameraMode(mode: MapFragment.CameraMode) {
        mapSettings.lockScreenCameraModeSetting = mode
    }
}
