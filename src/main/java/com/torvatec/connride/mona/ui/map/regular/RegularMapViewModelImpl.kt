/*
 * Turns guiding-repository events, map settings, lock status and bike status updates into the
 * LiveData streams the regular map screen observes. Route progress and guidance state are read
 * from the filtered navigation stream. The distance-to-next-waypoint setting then decides whether
 * distance, time and traffic delay refer to the next waypoint or to the destination. Streams that
 * read other streams through getters must be declared after the fields those getters return, or
 * they would read null during construction. setLevel and showOverview are the only calls that
 * write settings or post events.
 */
package com.torvatec.connride.mona.ui.map.regular

import WelviTix.GuidingStep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.mona.analytics.MonaAnalyticsMessage
import com.torvatec.connride.data.BikeStatusProvider
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.domain.icc.IccSettingsChangedUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.mona.ui.map.zoom.BaseZoomViewModel
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.units.UnitType
import com.torvatec.connride.usecase.lockstatus.LockStatusProvider

/**
 * Constructor parameters other than guidingRepository are only used to build fields during
 * initialization.
 */
abstract class RegularMapViewModelImpl(
    settings: IMapSettings,
    private val guidingRepository: GuidingRepository,
    iccSettingsChangedUseCase: IccSettingsChangedUseCase,
    lockStatusUseCase: LockStatusProvider,
    iccRepository: BikeStatusProvider
) : BaseZoomViewModel(settings.zoomLevelSetting), RegularMapViewModel {

    /**
     * Kept because setLevel reads and writes the zoom level setting after construction, and the
     * plain settings parameter is not a property.
     */
    private val mapSettings: IMapSettings = settings

    private val guidingState: LiveData<Route?> = guidingRepository.routeLiveData

    private val navigationInfo: LiveData<GuidingInfo?> = guidingRepository.navigationEventLiveData.map {
        // Emits null whenever NavigationInfo reports no current navigation, even if the repository
        // still holds an event.
        if (!NavigationInfo.hasCurrent()) null else it
    }

    private val maneuverInfo: LiveData<GuidingInfo.GuidingState?> = getZoomState().map { it?.guidingState }

    private val positionInfo: LiveData<GuidingInfo.RouteProgress?> = getZoomState().map { it?.routeProgress }

    private val navigationActive: NonNullLiveData<Boolean> = AppSettings.getDistanceToNextWaypointSetting()

    /**
     * Shares its condition with remainingDistanceIsDestination, so the two streams always describe
     * the same target.
     */
    private val remainingDistanceInfo: LiveData<TripDistance?> = positionInfo.combineLatest2(navigationActive) {
        info, navigationActive ->  info?.run {
            // Example: if distanceToNextWaypoint rounds to 0, or timeToNextWaypoint is 0, the
            // destination distance is used even with the setting on.
            if(navigationActive == true && distanceToNextWaypoint.roundedDistance() > 0 && timeToNextWaypoint > 0)
                distanceToNextWaypoint else distanceToDestination
        }
    }

    private val remainingDistanceIsDestination: LiveData<Boolean?> = positionInfo.combineLatest2(navigationActive) {
        info, navigationActive ->  info?.run {
            if(navigationActive == true && distanceToNextWaypoint.roundedDistance() > 0 && timeToNextWaypoint > 0)
                // Yields true when the destination distance is shown, or when the waypoint
                // distance equals it; no progress at all also gives true.
                distanceToDestination == distanceToNextWaypoint else true
        } ?: true
    }

    /**
     * Recomputes on changes in route progress, the setting, the bike update date or its date-time
     * format, so observers get a fresh emission after each of them.
     */
    private val timeToTravelInfo: LiveData<Int> = object: MediatorLiveData<Int>() {
        init {
            addSource(getNavigationEvent()) { recalculateTimeToTravel() }
            addSource(navigationActive) { recalculateTimeToTravel() }
            addSource(iccRepository.getLastIccUpdateDate()) { recalculateTimeToTravel() }
            addSource(iccRepository.getIccInfoLiveData().map { it?.dateTimeFormat }) { recalculateTimeToTravel() }
        }

        private fun recalculateTimeToTravel() {
            // A null route progress sets the value to null.
            value = (if (navigationActive.value) getNavigationEvent().value?.timeToNextWaypoint else getNavigationEvent().value?.timeToDestination)
        }
    }

    private val trafficDelayInfo: LiveData<Int?> = positionInfo.combineLatest2(navigationActive) { info, navigationActive ->
        if (navigationActive == true) info?.trafficDelayToNextWaypoint else info?.trafficDelayToDestination
    }

    /**
     * A null delay gives false; only delays of at least 60 give true.
     */
    private val showTrafficDelay: LiveData<Boolean?> = trafficDelayInfo.map { it != null && it >= 60 }

    private val wayPoints: LiveData<List<GeoPosition>> = guidingRepository.guidingStateLiveData.map {
        // The emitted value is ignored and waypoints are read again from RoutePlanningUtils;
        // distinctUntilChanged drops equal lists.
        RoutePlanningUtils.getRemainingWaypoints()
    }.distinctUntilChanged()

    private val unitType: LiveData<UnitType?> = iccSettingsChangedUseCase.unitType

    private val zoomLevel: NonNullLiveData<Int> = settings.zoomLevel

    private val autoZoomEnabled: NonNullLiveData<Boolean> = settings.autoZoomSettings

    private val cameraMode: LiveData<MapFragment.CameraMode> = settings.observeCameraMode()

    /**
     * True only for LOCK_ENABLE; any other status, including null, gives false.
     */
    private val isDriving: LiveData<Boolean> = lockStatusUseCase().map {
        it == LockScreenInfo.LockStatus.LOCK_ENABLE
    }.distinctUntilChanged()

    private val showLaneAssist: LiveData<Boolean?> = getZoomState().map { shouldShowLaneAssist(it) }

    override fun getZoomLevel() = timeToTravelInfo

    override fun isRouteCalculating() = showLaneAssist

    override fun isRouteReady() = showTrafficDelay

    override fun getWaypoints() = wayPoints

    override fun hasAlternatives() = remainingDistanceIsDestination

    override fun getZoomState() = navigationInfo

    override fun getRoute() = guidingState

    final override fun getNavigationEvent() = positionInfo

    override val autoZoomState get() = autoZoomEnabled

    override val currentLevelLiveData get() = zoomLevel

    fun getNavigationActive() = navigationActive

    open fun shouldShowLaneAssist(guidingInfo: GuidingInfo?): Boolean {
        // A null guidingInfo or one without lane infos gives false; otherwise only the two listed
        // guiding steps give true, and a null step gives false.
        return if (guidingInfo?.laneInfos.isNullOrEmpty()) false else guidingInfo?.guidingState?.guidingStep.let {
            it == GuidingStep.GS3_1_ApproximationPhase || it == GuidingStep.GS2_ComingRoadPhase
        }
    }

    override fun getUnitType() = unitType

    override fun guidingInfo() = guidingRepository.guidingStateLiveData

    override fun getCameraMode() = cameraMode

    /**
     * Sends the repeat-instruction analytics message before asking for the audio instruction to be
     * replayed.
     */
    override fun showOverview() {
        MonaAnalyticsMessage.sendRepeatInstruction()
        EventBus.post(EventType.EVENT_TYPE_NAVIGATION_REPLAY_AUDIO)
    }

    override fun isPreviewActive() = isDriving

    override fun getMapState() = remainingDistanceInfo

    final override fun getZoomCommand() = maneuverInfo

    final override fun getZoomDuration() = trafficDelayInfo

    override fun setLevel(level: Int) {
        // Setting the current level again neither writes the setting nor sends an analytics
        // message.
        if (mapSettings.zoomLevelSetting != level) {
            mapSettings.zoomLevelSetting = level
            MonaAnalyticsMessage.sendZoomChanged(level)
        }
    }

    override fun cancelZoom() {
    }
}
