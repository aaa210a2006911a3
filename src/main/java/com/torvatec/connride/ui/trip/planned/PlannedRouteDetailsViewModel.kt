/*
 * Backs the details screen for one planned route, looked up by plannedRouteId. The route is
 * observed as LiveData and turned into UI values such as the start button tint and the route type
 * text. User actions go either to the delegate view or to the rename and delete use cases.
 * showRoute builds markers and polylines on background coroutines, adds them to the map and stores
 * their combined bounds in routeLine. updateMapRoute reuses those bounds, so it does nothing until
 * showRoute has drawn a route with bounds.
 */
package com.torvatec.connride.ui.trip.planned

import androidx.lifecycle.LiveData
import androidx.lifecycle.mapToNonNullOnChange
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.ColorRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.domain.plannedroute.GetPlannedRoutesUseCase
import com.torvatec.connride.domain.plannedroute.PlannedRouteDeleter
import com.torvatec.connride.domain.plannedroute.PlannedRouteRenamer
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.exporter.TripExporter
import com.torvatec.connride.foundation.ResourceProvider
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.toGeocodedPosition
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.navigation.view.Polyline
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.settings.toStringResource
import com.torvatec.connride.data.DataResult.Success
import com.torvatec.connride.ui.trip.BaseDetailsViewModel
import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase
import com.torvatec.connride.utils.MapContentUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PlannedRouteDetailsViewModel(
    val plannedRouteId: Long,
    getPlannedRoutesUseCase: GetPlannedRoutesUseCase,
    appSettingsRepository: SettingsRepository,
    private val deletePlannedRoutesUseCase: PlannedRouteDeleter,
    private val plannedRouteRepository: PlannedRouteRepository,
    locationInfoRepository: LocationInfoRepository,
    checkForMissingMapsAlongTrackUseCase: CheckForMissingMapsAlongTrackUseCase,
    private val routeSettingsUseCase: RouteSettingsUseCase,
    private val renamePlannedRouteUseCase: PlannedRouteRenamer
) : BaseDetailsViewModel<PlannedRouteDetailsViewModel.PlannedRouteDetailsView>(checkForMissingMapsAlongTrackUseCase, true) {

    /**
     * Callbacks the screen implements; every call goes through the nullable delegate, so actions
     * are dropped while no view is attached.
     */
    interface PlannedRouteDetailsView : BaseDetailsViewModel.DetailsState {
        fun setGuidingState(value: Boolean)
        fun showMessage(message: StringResource)
        fun shareTitle(title: String)
        fun exportRoute(format: TripExporter.TripFormat)
    }

    /**
     * Inverts the trial restriction, so true means guiding may start; startButtonTint reads the
     * same value.
     */
    private val isGuidingAccessible = appSettingsRepository.observeTrialRestricted().map { !it }

    /**
     * Set only at the end of drawRouteSuspend and stays null when neither the track polyline nor
     * the waypoint polyline was built.
     */
    private var routeLine: GeoBounds? = null

    val plannedRouteResult = getPlannedRoutesUseCase.observePlannedRoute(plannedRouteId, viewModelScope)

    /**
     * Any non-Success result becomes null, and distinctUntilChanged keeps observers from firing
     * again for a repeated route.
     */
    val plannedRoute = plannedRouteResult
        .map { if (it is Success) it.value else null }
        .distinctUntilChanged()

    val currentLocation: LiveData<GeoPosition> = locationInfoRepository.positionLiveData

    fun startGuiding() {
        // When guiding is not accessible (no bike connected in the last six months), a message that
        // guidance needs the bike is shown instead of starting guidance.
        if (isGuidingAccessible.value) {
            delegate?.setGuidingState(true)
        } else {
            delegate?.showMessage(StringResource(StringResources.trial_dialog_guiding_expired_message))
        }
    }

    fun stopGuiding() {
        delegate?.setGuidingState(false)
    }

    val startButtonTint = isGuidingAccessible.map { if (it) ColorRes.enabledTint else ColorRes.disabledTint }

    /**
     * The route is read when the coroutine runs; if no Success has arrived yet, nothing is renamed
     * and no analytics event is sent.
     */
    fun renamePlannedRoute(newTitle: String) {
        viewModelScope.launch {
            plannedRoute.value?.let { plannedRoute ->
                renamePlannedRouteUseCase.renamePlannedRoute(plannedRoute, newTitle)
                AnalyticsMessage.trackTripNameChanged(AnalyticsMessage.trackTypeOf(plannedRoute.source))
            }
        }
    }

    fun exportTrip(format: TripExporter.TripFormat) {
        delegate?.exportRoute(format)
    }

    fun shareRouteTitle() {
        // Shares an empty title when no route is loaded.
        delegate?.shareTitle(plannedRoute.value?.title ?: "")
    }

    fun showRoute(mapFragment: MapFragment) {
        viewModelScope.launch {
            // Does nothing when no route has loaded yet.
            plannedRoute.value?.let { plannedRoute -> drawRouteSuspend(plannedRoute, mapFragment) }
        }
    }

    /**
     * Uses the bounds stored by the last showRoute instead of rebuilding the map content.
     */
    fun updateMapRoute(mapFragment: MapFragment) {
        routeLine?.let {
            mapFragment.zoomToBoundsAnimated(it, true)
        }
    }

    /**
     * Pauses the map and hides favourite markers, then builds the three map items as separate
     * async jobs on CoroutineDispatchers.dispatcher(). The jobs can run in parallel because each
     * one only reads from the repository.
     */
    private suspend fun drawRouteSuspend(track: PlannedTrack, map: MapFragment) {
        map.pause()

        map.hideMarkerCategories(Marker.MarkerCategory.FAVORITE)

        val markersDeferred = CoroutineScope(CoroutineDispatchers.dispatcher()).async {
            buildWaypointMarkers(map, track)
        }
        val trackPolylineDeferred = CoroutineScope(CoroutineDispatchers.dispatcher()).async {
            buildTrackPolyline(map, track)
        }
        val waypointsPolylineDeferred = CoroutineScope(CoroutineDispatchers.dispatcher()).async {
            buildWaypointPolyline(map, track)
        }

        val markers = markersDeferred.await()
        val trackPolyline = trackPolylineDeferred.await()
        val waypointsPolyline = waypointsPolylineDeferred.await()

        // The track polyline gives the first bounds; the dotted waypoint line replaces it only
        // when there are markers and no track polyline.
        var bounds = trackPolyline?.let {
            map.addPolyline(it)
            it.bounds
        }

        if (markers.isNotEmpty()) {
            if (trackPolyline == null) {
                bounds = waypointsPolyline?.let {
                    map.addPolyline(it)
                    it.bounds
                }
            }
            markers.forEach {
                map.addMarker(it)
            }
            // Widens the bounds by each marker position so the zoom also covers markers that lie
            // off the line.
            bounds?.also { bounds ->
                markers.map { it.position }.forEach { bounds.extend(it) }
            }
        }
        bounds?.let { map.zoomToBounds(it) }
        // Overwritten on every draw, including with null, so updateMapRoute always follows the
        // latest drawing.
        routeLine = bounds
    }

    /**
     * Imported tracks that have no stored track points use their waypoints for the solid line
     * instead.
     */
    private fun buildTrackPolyline(map: MapFragment, track: PlannedTrack): Polyline? {
        var geoPositions = plannedRouteRepository.getTrackPoints(track)
            .map { GeoPosition(it.latitude, it.longitude) }

        if (geoPositions.isEmpty() &&
            track.source in listOf(
                PlannedTrack.Source.IMPORTED,
                PlannedTrack.Source.IMPORTED_AS_WAYPOINTS
            )
        ) {
            geoPositions = plannedRouteRepository.getWaypoints(track).map {
                GeoPosition(
                    it.latitude,
                    it.longitude
                )
            }
        }

        // checkAlongTrack gets the same positions the line is drawn from, including the waypoint
        // fallback.
        checkAlongTrack(geoPositions)

        return MapContentUtils.createStyledPolyline(map, geoPositions)
    }


    private fun buildWaypointMarkers(map: MapFragment, track: PlannedTrack): List<Marker> {
        val trackPositions = plannedRouteRepository.getTrackPoints(track)
            .map { GeoPosition(it.latitude, it.longitude) }
        val waypointPositions = plannedRouteRepository.getWaypoints(track)
            .map { GeoPosition(it.latitude, it.longitude) }

        // Cases, checked in order: a track with 100 points and no waypoints gets two geocoded
        // markers, at its first and last points. A source other than IMPORTED with 5 waypoints
        // gets 5 geocoded markers. An IMPORTED track with 5 waypoints gets 2 markers, at its first
        // and last waypoints, which are not geocoded. An IMPORTED track with no points and no
        // waypoints gets no markers.
        val markerPositions = when {
            waypointPositions.isEmpty() && trackPositions.isNotEmpty() ->
                listOf(trackPositions.first(), trackPositions.last()).map {
                    it.toGeocodedPosition()
                }
            track.source != PlannedTrack.Source.IMPORTED ->
                waypointPositions.map {
                    it.toGeocodedPosition()
                }
            waypointPositions.isNotEmpty() ->
                listOf(waypointPositions.first(), waypointPositions.last())
            else -> emptyList()
        }
        return MapContentUtils.createMarkers(map, markerPositions)
    }

    private fun buildWaypointPolyline(
        map: MapFragment,
        track: PlannedTrack
    ): Polyline? {
        // IMPORTED tracks never get the dotted line, so they are drawn only from their track
        // points or from the waypoint fallback above.
        if(track.source == PlannedTrack.Source.IMPORTED){
            return null
        }
        val geoPositions = plannedRouteRepository.getWaypoints(track).map {
            GeoPosition(it.latitude, it.longitude)
        }
        return MapContentUtils.createStyledPolyline(map, geoPositions, MapContentUtils.PolylineStyle.DOTTED)
    }

    fun deleteRoute() {
        viewModelScope.launch {
            // The source for analytics is read after the delete finishes; if no route was loaded,
            // trackTypeOf receives null.
            deletePlannedRoutesUseCase.deletePlannedRoute(plannedRouteId)

            val plannedRoute = plannedRoute.value
            AnalyticsMessage.trackTripDeleted(1, AnalyticsMessage.trackTypeOf(plannedRoute?.source))
        }
    }

    /**
     * Uses the route's own routeOptimization when its options set one. A null route or missing
     * options fall back to the current route type text from routeSettingsUseCase.
     */
    val routeTypeString = plannedRoute.mapToNonNullOnChange { track ->
        track?.options?.routeOptimization?.let { routeOptimization ->
            ResourceProvider.getString(routeOptimization.toStringResource())
        } ?: ResourceProvider.getString(routeSettingsUseCase.routeTypeStringResId.value)
    }
}
