/*
 * Turns guiding events, bike connection status, position updates and unit settings into LiveData
 * fields that a navigation screen observes. Repository streams are mapped and combined down a
 * chain in which each field is built from fields declared above it, so declaration order is also
 * initialization order. The listener methods write map, side-menu and slider events into mutable
 * LiveData, such as route preview, elapsed time, compass heading and slider position, and those
 * values feed back into the visibility flags.
 */
package com.torvatec.connride.feature.cradle.viewmodels

import androidx.lifecycle.ViewModel
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.data.BikeStatusProvider
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.feature.cradle.maneuver.AfterNextIconMapper
import com.torvatec.connride.feature.cradle.maneuver.ManeuverIconMapper
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.cradle.model.settings.ManeuverDisplayOptions
import com.torvatec.connride.feature.cradle.ui.navigation.CradleMapController
import com.torvatec.connride.feature.cradle.ui.navigation.CradleNavigationSideMenu
import com.torvatec.connride.foundation.format.SpeedFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.livedata.combineLatest4
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.livedata.throttleLast
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.units.UnitType
import com.google.android.material.slider.Slider
import WelviTix.GuidingStep
import kotlin.ExperimentalUnsignedTypes
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class CradleNavigationInfoViewModel : ViewModel(),
    CradleNavigationSideMenu.MapMenuListener, Slider.OnChangeListener,
    CradleMapController.MapStateListener {
    /**
     * Each repository is resolved through a Koin lazy delegate, but the initializers below read
     * them at construction, so all four must be resolvable when the view model is created.
     */
    private val guidingRepositoryLazy = KoinJavaComponent.inject(GuidingRepository::class.java)
    private val guidingRepository by guidingRepositoryLazy
    private val iccRepositoryLazy = KoinJavaComponent.inject(BikeStatusProvider::class.java)
    private val iccRepository by iccRepositoryLazy
    private val settingsRepositoryLazy = KoinJavaComponent.inject(UnitSettings::class.java)
    private val settingsRepository by settingsRepositoryLazy
    private val locationInfoRepositoryLazy = KoinJavaComponent.inject(LocationInfoRepository::class.java)
    private val locationInfoRepository by locationInfoRepositoryLazy

    /**
     * True only for CONNECTION_STATUS_CONNECTED, so an unknown status counts as not connected.
     */
    private val iccConnected = iccRepository.getConnectionStatusLiveData()
        .map2 { it == ConnectionStatus.CONNECTION_STATUS_CONNECTED }
    /**
     * Events are replaced by null while NavigationInfo.hasCurrent() is false, and every
     * guiding-derived field then falls back to its null case.
     */
    val guidingInfo = guidingRepository.navigationEventLiveData.map2 {
        it.takeIf { NavigationInfo.hasCurrent() }
    }
    private val positionInfo = guidingInfo.map2 { it?.routeProgress }
    /**
     * An empty lane list becomes null, so later code only has to check for null.
     */
    private val laneInfo = guidingInfo.map2 { it?.laneInfos?.takeIf { it.isNotEmpty() } }
    private val routePreviewVisible = LiveDataFactory.newMutableLiveDataWithValue(false)

    // Position updates only trigger a re-read of the current speed limit
    private val speedLimitValue =
        locationInfoRepository.positionLiveData.throttleLast(1000L).map2 { LocationInfo.getCurrentSpeedOrZero() }
            .distinctUntilChanged3()

    /**
     * A null distance unit falls back to METRIC.
     */
    val unitType =
        settingsRepository.distanceUnitLiveData.map2 { it?.unitType() ?: UnitType.METRIC }
            .distinctUntilChanged3()

    /**
     * Waypoint values are used only if the setting is true and both distance and time to the next
     * waypoint are positive; for example, 250 m and 30 give true, while 0 m gives false and the
     * destination values are used instead.
     */
    private val etaToNextWaypoint =
        AppSettings.instance.getDistanceToNextWaypointSetting().combineLatest2(positionInfo) { left, right ->
            left == true && (right?.distanceToNextWaypoint?.roundedMeters() ?: 0L) > 0L &&
                    (right?.timeToNextWaypoint ?: 0) > 0
        }
    /**
     * A value of 50 km/h gives "50" under METRIC and its rounded mph otherwise, and no value gives
     * an empty string.
     */
    val speedLimitText = speedLimitValue.combineLatest2(unitType) { left, right ->
        left?.let {
            if (right == UnitType.METRIC) it.roundedKmh() else it.roundedMph()
        }?.toString() ?: ""
    }

    val routeInfoOptions = LiveDataFactory.newMutableLiveDataWithValue(ManeuverDisplayOptions.ALWAYS)
    val speedLimitOptions =
        LiveDataFactory.newMutableLiveDataWithValue(ManeuverDisplayOptions.ALWAYS)
    /**
     * With WHEN_ICC_NOT_CONNECTED, a connected icc hides the limit, while a null or false
     * connection shows it. In every case the preview must be exactly false, and a null speed maps
     * to -1, which hides it.
     */
    val showSpeedLimit = routePreviewVisible.combineLatest4(iccConnected, speedLimitOptions, speedLimitValue) { left, second, third, fourth ->
        ((third == ManeuverDisplayOptions.WHEN_ICC_NOT_CONNECTED && second != true) || third == ManeuverDisplayOptions.ALWAYS)
                && (left == false) && (fourth?.roundedKmh() ?: -1) > 0
    }
    val showCompass = routePreviewVisible.map2 { it == false }

    val compassHeading = LiveDataFactory.newMutableLiveDataWithValue(0)

    val showScale = routePreviewVisible.map2 { it == false }

    /**
     * Null availability counts as false.
     */
    val highlightScale = LinMmcInputAvailability.availableState.map2 { it == true }

    private val elapsedTime =
        LiveDataFactory.newMutableLiveDataWithValue(0L)
    /**
     * Scale changes from onScaleChanged arrive here only after passing through throttleLast(400L).
     */
    val debouncedElapsedTime = elapsedTime.throttleLast(400L)

    val maneuverInfo = guidingInfo.map2 { it?.guidingState }

    /**
     * Uses the same option rule as showSpeedLimit and also requires a current guiding event.
     */
    val showRouteInfo = guidingInfo.combineLatest3<GuidingInfo?, ManeuverDisplayOptions?, Boolean, Boolean>(routeInfoOptions, iccConnected) { guidingInfo, options, iccConnected ->
        ((options == ManeuverDisplayOptions.WHEN_ICC_NOT_CONNECTED && iccConnected != true) || options == ManeuverDisplayOptions.ALWAYS)
                && guidingInfo != null
    }
    /**
     * The street name shows only in GS3_1_ApproximationPhase, and only while route info is shown.
     */
    val showStreetName = showRouteInfo.combineLatest2(maneuverInfo) { showRouteInfo, maneuverInfo ->
        showRouteInfo == true && maneuverInfo?.guidingStep == GuidingStep.GS3_1_ApproximationPhase
    }

    /**
     * A negative rounded distance is clamped to a zero distance, while null stays null.
     */
    val maneuverDistance = maneuverInfo.map2 {
        it?.distanceToManeuver.let {
            if (it != null && it.roundedMeters() < 0L) {
                TripDistance.factory.of(0F)
            } else it
        }
    }

    val maneuverIconRes = maneuverInfo.map2 { AfterNextIconMapper.instance.getAfterNextIcon(it) }
    val maneuverAfterNextIconRes = maneuverInfo.map2 {
        it?.nextManeuver?.let { ManeuverIconMapper.instance.getManeuverIcon(it) }
    }
    /**
     * Lanes are shown only during the approximation phase, the same step that shows the street
     * name.
     */
    val laneInfoDisplay = laneInfo.combineLatest2(maneuverInfo) { laneInfo, maneuverInfo ->
        laneInfo.takeIf { maneuverInfo?.guidingStep == GuidingStep.GS3_1_ApproximationPhase }
    }

    val etaIcon = etaToNextWaypoint.map2 {
        if (it == true) {
            DrawableRes.ic_eta_waypoint
        } else {
            DrawableRes.ic_eta_destination
        }
    }
    /**
     * The same waypoint-or-destination choice is used for remaining time, remaining distance and
     * traffic delay, so all three always refer to the same target.
     */
    val remainingTime = etaToNextWaypoint.combineLatest2(positionInfo) { left, right ->
        if (left == true) {
            right?.timeToNextWaypoint
        } else {
            right?.timeToDestination
        }
    }
    val remainingDistance = etaToNextWaypoint.combineLatest2(positionInfo) { left, right ->
        if (left == true) {
            right?.distanceToNextWaypoint
        } else {
            right?.distanceToDestination
        }
    }
    val trafficDelay = etaToNextWaypoint.combineLatest2(positionInfo) { left, right ->
        if (left == true) {
            right?.trafficDelayToNextWaypoint
        } else {
            right?.trafficDelayToDestination
        }
    }
    /**
     * A delay of 59 is hidden and a delay of 60 is shown.
     */
    val showTrafficDelay = trafficDelay.map2 { it != null && it >= 60 }

    val manualPreviewVisible = LiveDataFactory.newMutableLiveDataWithValue(false)
    val sliderPosition = LiveDataFactory.newMutableLiveDataWithValue(0)

    fun setFormatter(formatter: SpeedFormatter) {
        // The formatter is accepted but not used by this view model
    }

    override fun onScaleChanged(scale: Long) {
        elapsedTime.value = scale
    }

    override fun onRotationChanged(rotation: Double) {
        // Rotation 90.7 truncates to 90 and gives 270, while rotation 0 gives 360 rather than 0.
        compassHeading.value = 360 - rotation.toInt() // Invert rotation and ignore decimal places
    }

    override fun onMapMenuStateChanged(
        state: CradleNavigationSideMenu.MapMenuState,
        itemState: CradleNavigationSideMenu.MapMenuItemState
    ) {
        // An open menu counts as route preview even when the item is in another state, and manual
        // preview depends only on the item state.
        routePreviewVisible.value =
            state == CradleNavigationSideMenu.MapMenuState.OPEN || itemState == CradleNavigationSideMenu.MapMenuItemState.IN_ROUTE_PREVIEW
        manualPreviewVisible.value =
            itemState == CradleNavigationSideMenu.MapMenuItemState.IN_MANUAL_PREVIEW
    }

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        // Slider changes not made by the user are ignored.
        if (fromUser) sliderPosition.value = value.toInt()
    }

    fun adjustSliderValue(direction: Int) {
        // A null position counts as 0 and the result is kept within 0 to 100, so 100 plus 1 stays
        // 100.
        sliderPosition.value = (sliderPosition.value ?: 0).plus(direction).coerceIn(0..100)
    }
}
