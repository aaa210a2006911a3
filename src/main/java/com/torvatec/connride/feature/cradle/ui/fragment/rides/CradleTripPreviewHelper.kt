/*
 * Drives the trip preview for a planned track. It loads route options for the track, follows the
 * shared missing-maps checker, checks how far the starting point is from the current position, and
 * then asks the route planning use case for a route. Each stage is reported as a TripPreviewState
 * through the callback passed in. prepareTrackOptions must run first, because it sets
 * currentOptions, which the starting-point check and every calculation read. Menu choices return
 * through chooseRouteToTrack, which may rewrite currentOptions before recalculating. Running
 * guidance is confirmed and stopped before a new plan starts.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.rides

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.map.PlaceHighlightUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.domain.navigation.TrackSource
import com.torvatec.connride.domain.navigation.copy
import com.torvatec.connride.domain.navigation.getRouteCalculationOptions
import com.torvatec.connride.domain.navigation.withNormalizedAvoidances
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings.NavigationSettingsFragment2
import com.torvatec.connride.feature.cradle.ui.fragment.rides.CradleTripPreviewMenu.LocationToTrackDecision
import com.torvatec.connride.feature.cradle.ui.fragment.rides.CradleTripPreviewMenu.TripPreviewState
import com.torvatec.connride.feature.cradle.ui.navigation.CradleNavigationLauncher
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapRegionState
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.ui.map.ConfirmPopupFactory
import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase
import com.torvatec.connride.utils.DialogUtils
import java.util.logging.Logger
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class CradleTripPreviewHelper(private val fragment: CradleTripPreviewFragment, private val tripPreviewStateChanged: (TripPreviewState) -> Unit) : KoinComponent {

    private val logger = Logger.getLogger("CradleTripPreviewHelper")
    private val routePlanningUseCase by inject<RoutePlanningUseCase>()
    private val mapHelper by inject<PlaceHighlightUseCase>()
    private val routeSettingsUseCase by inject<RouteSettingsUseCase>()
    private val plannedRouteRepository by inject<PlannedRouteRepository>()
    private val guidingRepository by inject<GuidingRepository>()
    /**
     * Read from the fragment on every access, so a changed track is picked up without a refresh
     * here.
     */
    private val plannedTrack get() = fragment.getPlannedTrack()

    /**
     * Assigned in prepareTrackOptions and chooseRouteToTrack. Calling calculateRoute or
     * validateStartingPoint before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentOptions: RouteCalculationOptions
    private var tripPreviewState = TripPreviewState.CHECKING_MAPS

    private val isGuidingActive get() = guidingRepository.isGuidingActiveLiveData.value
    val isRouteInProgress get() = isGuidingActive || isRoutePlanningActive
    /**
     * Planning counts as active if either the use case holds a planned route or a calculation is
     * in progress.
     */
    private val isRoutePlanningActive get() = routePlanningUseCase.hasRoute() || routePlanningUseCase.progressLiveData.value.isInProgress
    val routePlanningState get() = routePlanningUseCase.progressLiveData.value

    /**
     * Kept as fields so that the same observer instances are registered against the fragment's
     * view lifecycle.
     */
    private val mapsCheckObserver = Observer<CheckForMissingMapsAlongTrackUseCase.Progress> { onMissingMapsCheckProgress(it) }
    private val mapDownloadObserver = Observer<MissingMapsChecker.MapDownloadProgress> { onMissingMapsDownloadProgress(it) }
    private val routePlanningObserver = Observer<RoutePlanningUseCase.RoutePlanningProgress> { onRoutePlanningProgress(it) }

    /**
     * For example, a PLANNED track with id 7 becomes Saved(7).
     */
    private fun createRouteSource() = when (plannedTrack.source) {
        PlannedTrack.Source.IMPORTED -> TrackSource.Imported(plannedTrack.id)
        PlannedTrack.Source.IMPORTED_AS_WAYPOINTS -> TrackSource.ImportedAsWaypoints(plannedTrack.id)
        PlannedTrack.Source.PLANNED -> TrackSource.Saved(plannedTrack.id)
    }

    /**
     * DOWNLOADED moves on to the starting-point check only once no region of the trip state is
     * still FETCHED.
     */
    private fun onMissingMapsDownloadProgress(progress: MissingMapsChecker.MapDownloadProgress) {
        logger.finest("missingMapsDownloadProgress $progress")
        when (progress.downloadState) {
            MissingMapsChecker.MapDownloadState.DOWNLOADING -> notifyTripPreviewState(TripPreviewState.DOWNLOADING_MAPS)
            MissingMapsChecker.MapDownloadState.DOWNLOADED -> {
                val tripState = MissingMapsChecker.tripStateLiveData.value
                if (tripState.allMaps.none { it.state == MapRegionState.FETCHED }) {
                    validateStartingPoint()
                }
            }
            MissingMapsChecker.MapDownloadState.CANCELED -> notifyTripPreviewState(TripPreviewState.MISSING_MAPS)
            MissingMapsChecker.MapDownloadState.FAILED -> notifyTripPreviewState(TripPreviewState.MAP_DOWNLOAD_FAILED)
            else -> {
                // no-op
            }
        }
    }

    /**
     * Precedence: unchecked maps win, then any region still fetching, then missing regions. Only a
     * fully checked trip with nothing missing proceeds to the starting-point check.
     */
    private fun onMissingMapsCheckProgress(checkState: CheckForMissingMapsAlongTrackUseCase.Progress) {
        logger.finest("missingMapsCheckProgress $checkState")

        if (!checkState.finished) {
            notifyTripPreviewState(TripPreviewState.CHECKING_MAPS)
        } else {
            val regions = checkState.allMaps
            if (regions.any { it.state == MapRegionState.FETCHING }) {
                notifyTripPreviewState(TripPreviewState.DOWNLOADING_MAPS)
            } else {
                if (checkState.missingMaps.isNotEmpty()) {
                    notifyTripPreviewState(TripPreviewState.MISSING_MAPS)
                } else {
                    validateStartingPoint()
                }
            }
        }
    }
    /**
     * While this preview's calculation runs, its progress is shown, then its route, or its failure
     * (a calculation cancelled for a newer one is not a failure).
     */
    private fun onRoutePlanningProgress(progress: RoutePlanningUseCase.RoutePlanningProgress) {
        if (tripPreviewState != TripPreviewState.CALCULATING_ROUTE) return
        when {
            progress.isInProgress -> notifyTripPreviewState(TripPreviewState.CALCULATING_ROUTE)
            progress.route != null -> notifyTripPreviewState(TripPreviewState.SHOW_CALCULATED_ROUTE)
            progress.error != null && progress.error != RoutePlanningUseCase.RouteCalculationError.CANCELLED ->
                notifyTripPreviewState(TripPreviewState.ROUTE_CALCULATION_FAILED)
        }
    }

    private fun notifyTripPreviewState(state: TripPreviewState) {
        tripPreviewState = state
        tripPreviewStateChanged(state)
    }

    /**
     * The menu's calculation: from the track's own start, through the guidance check below.
     */
    fun calculateRoute() = calculateRouteFrom()

    /**
     * With guidance running, the user must first confirm stopping it; if they decline, nothing is
     * calculated.
     */
    fun calculateRouteFrom(position: GeoPosition? = null) {
        if (isGuidingActive) {
            ConfirmPopupFactory.createConfirmDialog(fragment.requireContext()) {
                stopGuidingAndCalculateRoute(position)
            }.showInActivity()
        } else {
            calculateRoute(position)
        }
    }

    private fun stopGuidingAndCalculateRoute(position: GeoPosition?) {
        // The guidance is stopped, and planning starts only once it has stopped. The wait is tied
        // to the fragment's view lifecycle.
        NavigationEngine.getInstance().runAfterGuidanceStopped(fragment.viewLifecycleOwner) {
            calculateRoute(position)
        }
    }

    /**
     * Planned and waypoint tracks build options from the track itself. Other imported tracks load
     * their stored options and then have the user's current route settings applied on top.
     */
    private suspend fun generateRouteOptions(track: PlannedTrack) = when (plannedTrack.source) {
        PlannedTrack.Source.PLANNED, PlannedTrack.Source.IMPORTED_AS_WAYPOINTS ->
            track.getRouteCalculationOptions(plannedRouteRepository)
        else -> {
            val options = RoutePlanningUtils.createTrackOptions(plannedRouteRepository, track)
            copy(routeSettingsUseCase.temporaryOrDefaultRouteSettingsLiveData.value.withNormalizedAvoidances(), options)
        }
    }

    private fun calculateRoute(position: GeoPosition?) {
        // The fragment is flagged as calculating, and any earlier calculation and map highlights
        // are cleared before the new plan is submitted. A null position leaves the start as
        // currentOptions defines it.
        fragment.setCalculatingRoute(true)
        routePlanningUseCase.cancelCalculation()
        mapHelper.clearHighlight()

        // The state comes first, so the calculation's progress and result reach the menu.
        notifyTripPreviewState(TripPreviewState.CALCULATING_ROUTE)
        routePlanningUseCase.calculateRoute(currentOptions, createRouteSource(), false, position)
    }

    private fun validateStartingPoint() {
        // A start too far away halts here with STARTING_POINT_TOO_FAR; the flow resumes only
        // through chooseRouteToTrack.
        if (RoutePlanningUtils.isOffRoute(currentOptions, LocationInfo.currentPosition())) {
            notifyTripPreviewState(TripPreviewState.STARTING_POINT_TOO_FAR)
        } else {
            startRouteCalculationWhenIdle()
        }
    }

    private fun startRouteCalculationWhenIdle() {
        // Planning is refused rather than queued while guidance or another plan is active.
        if (isRouteInProgress) {
            notifyTripPreviewState(TripPreviewState.GUIDING_OR_PLANNING_ACTIVE)
        } else {
            calculateRoute(position = null)
        }
    }

    private fun observeMissingMaps() {
        MissingMapsChecker.tripStateLiveData.observe(fragment.viewLifecycleOwner, mapsCheckObserver)
        MissingMapsChecker.downloadProgress.observe(fragment.viewLifecycleOwner, mapDownloadObserver)
        routePlanningUseCase.progressLiveData.observe(fragment.viewLifecycleOwner, routePlanningObserver)

        // When no points were submitted to the checker, this helper triggers the check itself
        // instead of waiting on a progress event.
        if (!MissingMapsChecker.isPointsSubmitted()) {
            validateStartingPoint()
        }
    }

    /**
     * Starts the preview over: no planned route, no map check, then the track's options and its
     * map check.
     */
    fun resetRoute() {
        routePlanningUseCase.reset()
        MissingMapsChecker.reset()
        prepareTrackOptions()
    }

    fun prepareTrackOptions() {
        // Options must exist before observing, because any progress event can lead to
        // validateStartingPoint reading currentOptions. The maps along the track, or along its
        // start, waypoints and destination where it has no track, are checked.
        fragment.lifecycleScope.launch(AppDispatchers.main) {
            val options = generateRouteOptions(plannedTrack)
            currentOptions = options
            MissingMapsChecker.planRoute(options.track?.polyline ?: listOf(options.start) + options.waypoints + options.destination)
            observeMissingMaps()
        }
    }

    fun showRouteSettings() {
        fragment.navigateTo(NavigationSettingsFragment2())
    }

    fun startNavigationFromRoute() {
        // Does nothing when the planning state holds no route. The mode switch happens only when
        // the host activity is a CradleActivity.
        routePlanningUseCase.progressLiveData.value.route?.let { route ->
            CradleNavigationLauncher.onRouteSelected(route)
            // switch to navigation mode
            (fragment.requireActivity() as? CradleActivity)?.switchToNavigationMode()
        }
    }

    fun stopMapDownload() {
        // Stopping the loader service reports the trip as MISSING_MAPS, the same state a canceled
        // download produces.
        MissingMapsChecker.stopMapLoaderService()
        notifyTripPreviewState(TripPreviewState.MISSING_MAPS)
    }

    /**
     * The current position is read once and used for whichever decision applies.
     */
    fun chooseRouteToTrack(navigationDecision: LocationToTrackDecision) {
        fragment.lifecycleScope.launch(AppDispatchers.main) {
            val position = LocationInfo.currentPosition()
            when (navigationDecision) {
                LocationToTrackDecision.TO_ROUTE_START -> {
                    // Adds a leg from the current position to the track start, then recalculates
                    // with the rewritten options.
                    currentOptions = RoutePlanningUtils.addLocationAsStart(currentOptions, position)
                    calculateRouteFrom()
                }
                LocationToTrackDecision.DIRECTLY_TO_ROUTE -> {
                    val source = createRouteSource()
                    // Planned and waypoint sources get options that join the track directly.
                    // Imported tracks keep their options and instead pass the position to
                    // planRoute.
                    if (source is TrackSource.Saved || source is TrackSource.ImportedAsWaypoints) {
                        currentOptions = RoutePlanningUtils.createOptionsFromPositionOntoRoute(currentOptions, position)
                        calculateRouteFrom()
                    } else {
                        calculateRouteFrom(position)
                    }
                }
                LocationToTrackDecision.FROM_ROUTE_START -> {
                    // Recalculates with currentOptions unchanged, so the route begins at the
                    // track's own start.
                    calculateRouteFrom()
                }
            }
        }
    }

    /**
     * Shows at most one step per call, checked in order: base-maps hint, then legal disclaimer,
     * then the missing-maps dialog. For example, with both needed, a default call reports
     * BASE_MAPS_HINT_DISCLAIMER; editRegions=true (the hint shown) reports
     * LEGAL_MAP_DOWNLOAD_DISCLAIMER; with showEnableDisclaimer=true as well (the disclaimer
     * accepted) the missing maps are downloaded.
     */
    fun showMapDisclaimers(showEnableDisclaimer: Boolean = false, editRegions: Boolean = false) {
        val missingRegions = MissingMapsChecker.tripStateLiveData.value.missingMaps

        when {
            !editRegions && DialogUtils.needsBaseMapsHint(missingRegions) -> {
                notifyTripPreviewState(TripPreviewState.BASE_MAPS_HINT_DISCLAIMER)
            }
            !showEnableDisclaimer && DialogUtils.needsLegalDisclaimer(missingRegions) -> {
                notifyTripPreviewState(TripPreviewState.LEGAL_MAP_DOWNLOAD_DISCLAIMER)
            }
            else -> {
                MissingMapsChecker.showMissingMapsDialog()
            }
        }

    }

}
