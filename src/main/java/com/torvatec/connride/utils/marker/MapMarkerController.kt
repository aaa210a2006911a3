/*
 * Draws one route on a map fragment and keeps the markers that go with it in sync: start, waypoint
 * and destination markers, marker selection state, a single preview marker and a single
 * highlighted place marker. The fragment hands back a marker from add, update or replace, and the
 * stored fields and lists always keep that returned marker, not the one passed in. A route is
 * drawn through showRoute, which also clears routeMarkers, so addRouteMarkers has to be called
 * after it or its markers are removed again. markPassedMarkers and selectWaypoint then swap or
 * update entries in routeMarkers in place, by index.
 */
package com.torvatec.connride.utils.marker

import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.Route2
import com.torvatec.connride.navigation.model.RouteProgress2
import com.torvatec.connride.navigation.view.map.camera.CenterScale
import com.torvatec.connride.navigation.view.map.marker.MarkerCategory
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.dao.WaypointDao
import com.torvatec.connride.persistence.room.entity.WaypointPlaceExtension
import com.torvatec.connride.MapKeys
import com.torvatec.connride.ui.map.MarkerAction
import com.torvatec.connride.ui.map.MarkerFactory
import com.torvatec.connride.ui.map.WaypointSelection
import com.torvatec.connride.utils.extensions.database.placePosition
import com.torvatec.connride.utils.extensions.logDebug
import com.torvatec.connride.utils.extensions.logInfo
import injection.ServiceLocator
import mapview.MapFragment
import mapview.MapRoute
import mapcamera.CameraUpdate
import mapmarker.MapMarker
import places.Favourite

import java.util.logging.Logger

class MapMarkerController(private val mapFragment: MapFragment) : MarkerController {

    private var previewMarker: MapMarker? = null
    private var selectedWaypointMarker: MapMarker? = null
    private var highlightedPlaceMarker: MapMarker? = null
    private var route: MapRoute? = null
    private val routeMarkers = mutableListOf<MapMarker>()
    private val placeMarkers = mutableListOf<MapMarker>()

    /**
     * Changes selection by taking the marker off the map and adding it again with the new flag.
     * The result comes from addMarker and may be null, in which case callers drop it from their
     * lists.
     */
    private fun replaceMarker(mapFragment: MapFragment, oldMarker: MapMarker, isSelected: Boolean): MapMarker? {
        mapFragment.removeMarker(oldMarker)
        oldMarker.isSelected = isSelected
        val newMarker = mapFragment.addMarker(oldMarker)
        return newMarker
    }

    /**
     * Returns null when there is no fragment or the fragment cannot build a map route. Otherwise
     * the camera is fitted to the route bounds and any preview marker is removed.
     */
    private fun drawRoute(mapFragment: MapFragment?, route: Route2): MapRoute? {
        return mapFragment?.createMapRoute(route)?.let {
            logDebug(LOGGER, null) { describeDrawnRoute(it) }
            mapFragment.addRoute(it)
            mapFragment.setCurrentRoute(route)
            mapFragment.cameraController.moveCamera(CameraUpdate(listOf(it.bounds), false))
            setPreviewPlace(null)
            it
        }
    }

    /**
     * routeMarkers holds the start marker at index 0 and the destination last, so the marker at
     * index i stands for waypoint i - 1. With passedPointIndex 2 and five markers, indices 1 and 2
     * become passed markers and index 3 stays as it is.
     */
    override fun markPassedMarkers(passedPointIndex: Int) {
        if (passedPointIndex <= 0) {
            return
        }

        // do not change first and last markers
        for (i in 1 until routeMarkers.size - 1) {
            if (i - 1 < passedPointIndex) {
                mapFragment.removeMarker(routeMarkers[i])
                val passedMarker = mapFragment.addMarker(
                    MarkerFactory.createPassedMarker(mapFragment, i - 1, position = routeMarkers[i].position)
                )
                // If the fragment returns no marker, the old entry stays in the list even though
                // it was already removed from the map.
                passedMarker?.let {
                    routeMarkers[i] = it
                }
            }
        }
    }

    /**
     * A null route only clears the previous route and its markers. The new route's markers are not
     * added here.
     */
    override fun showRoute(route: Route2?) {
        logDebug(LOGGER, null) { describeNewRoute(route) }

        // Clear previous stuff.
        clearRouteMarkers()
        // The old route comes off the map before the new one is drawn, so two routes are never
        // shown together.
        this.route?.let { mapFragment.removeRoute(it) }

        // Draw the new route.
        this.route = route?.let { drawRoute(mapFragment, it) }
    }

    override fun clearRouteMarkers() {
        routeMarkers.forEach { mapFragment.removeMarker(it) }
        routeMarkers.clear()
    }

    /**
     * Adds nothing when the route is null or has no calculation options.
     */
    override fun addRouteMarkers(route: Route2?) {
        if (route == null) {
            return
        }

        logInfo(LOGGER, null) { describeRoute(route, this) }

        val options = route.calculationOptions ?: return

        // The order start, waypoints, destination is what the index arithmetic in
        // markPassedMarkers depends on. Markers the factory fails to create, and markers the
        // fragment does not add, are left out.
        val newMarkers = listOf(
            MarkerFactory.createPositionMarker(mapFragment, options.start),
            *MarkerFactory.createWaypointMarkers(
                mapFragment,
                RouteProgress2.remaining(route).toSet(),
                RouteProgress2.passed(route).toSet()
            ).toTypedArray(),
            MarkerFactory.createDestinationMarker(mapFragment, options.destination)
        ).filterNotNull().mapNotNull { mapFragment.addMarker(it) }
        routeMarkers.addAll(newMarkers)
    }

    fun clearPlaceMarkers() {
        placeMarkers.forEach { mapFragment.removeMarker(it) }
        placeMarkers.clear()
    }

    /**
     * The previous highlight is always removed from the map first. onPlaceHighlighted fires only
     * when a marker was added and has a position.
     */
    fun highlightPlace(place: Favourite?, onPlaceHighlighted: (GeoPosition?) -> Unit) {
        highlightedPlaceMarker?.let { mapFragment.removeMarker(it) }
        if (place != null) {
            val position = place.placePosition()
            if (position != null) {
                MarkerFactory.createPlaceMarker(mapFragment, position, place)?.apply {
                    isSelected = true
                }?.let {
                    val newMarker = mapFragment.addMarker(it)
                    newMarker?.position?.let(onPlaceHighlighted)
                    highlightedPlaceMarker = newMarker
                }
            }
        }
    }

    /**
     * Every selected marker is re-added unselected. Then only the marker whose coordinates exactly
     * equal the place's is re-added selected, so a null place leaves nothing selected.
     */
    fun selectPlace(place: Favourite?, onPlaceSelected: (GeoPosition?) -> Unit) {
        val (selectedMarkers, notSelectedMarkers) = placeMarkers.partition(MapMarker::isSelected)

        // Deselect the previously selected markers, then select the marker at the place's position.
        val updatedMarkers = notSelectedMarkers + selectedMarkers.mapNotNull { replaceMarker(mapFragment, it, false) }
        val finalMarkers = updatedMarkers.map {
            if (it.position.longitude == place?.longitude && it.position.latitude == place.latitude) {
                replaceMarker(mapFragment, it, true)
            } else {
                it
            }
        }.mapNotNull { it }

        placeMarkers.apply {
            clear()
            addAll(finalMarkers)
        }
        // Reports the position of the newly selected marker, or null when no marker matched.
        onPlaceSelected(placeMarkers.find(MapMarker::isSelected)?.position)
    }

    /**
     * Changes the visual representation of a waypoint relative to its selection state. If no
     * [WaypointSelection] is passed, then all markers are displayed as unselected.
     *
     * @param selection The optional [WaypointSelection] for which the marker needs to be updated.
     */
    fun selectWaypoint(selection: WaypointSelection?) {
        // The previous selection is found again by id, because updateMarker may return a different
        // marker instance. If it is no longer in routeMarkers, for example after they were
        // cleared, it is left as it is.
        val currentSelectedMarker = selectedWaypointMarker
        if (currentSelectedMarker != null) {
            val id = currentSelectedMarker.id
            val index = routeMarkers.indexOfFirst { it.id == id }
            if (index != -1) {
                currentSelectedMarker.isSelected = false
                mapFragment.updateMarker(currentSelectedMarker)?.let {
                    routeMarkers[index] = it
                }
            }
        }

        selectedWaypointMarker = null

        if (selection == null) {
            return
        }

        // If no route marker, or more than one, has the requested id, nothing is selected.
        val selectedMarker = routeMarkers.filter { it.id == selection.markerId }.singleOrNull()
        if (selectedMarker != null) {
            val index = routeMarkers.indexOf(selectedMarker)
            selectedMarker.isSelected = true
            // The list entry and selectedWaypointMarker take the marker returned by the fragment,
            // so a later call can look it up by id.
            mapFragment.updateMarker(selectedMarker)?.let {
                routeMarkers[index] = it
                selectedWaypointMarker = it
            }
            if (selection.source == WaypointSelection.Source.LIST) {
                // Center only if selection comes from list.
                mapFragment.cameraController.centerOn(selectedMarker.position, CenterScale.NO_CHANGE)
            }
        }
    }

    suspend fun onMapMarkerTapped(
        marker: MapMarker,
        onPlaceTapped: (place: Favourite) -> Unit,
        onMarkerSelected: (MapMarker) -> Unit,
        onWaypointSelected: (WaypointSelection) -> Unit,
    ) {
        // Favourite markers are turned into a place from their position alone, with no action or
        // database lookup.
        if (marker.category == MarkerCategory.FAVORITE) {
            onPlaceTapped(PlaceFactory.getInstance().createFromPosition(marker.position))
            return
        }

        // Every category other than custom POI is handled through the action object attached to
        // the marker. Markers without such an action are ignored.
        if (marker.category != MarkerCategory.CUSTOM_POI) {
            val action = marker.getObject(MapKeys.OBJECT_MAP_KEY_MARKER_ACTION) as? MarkerAction
            if (action != null) {
                val selection = when (action) {
                    MarkerAction.Departure -> WaypointSelection(WaypointSelection.Type.DEPARTURE, markerId = marker.id)
                    MarkerAction.Destination -> WaypointSelection(WaypointSelection.Type.DESTINATION, markerId = marker.id)
                    is MarkerAction.Waypoint -> WaypointSelection(
                        WaypointSelection.Type.WAYPOINT,
                        index = action.index,
                        markerId = marker.id
                    )
                    is MarkerAction.Place -> {
                        onMarkerSelected(marker)
                        return
                    }
                    // Info markers produce no callback at all.
                    MarkerAction.Info -> return
                }
                onWaypointSelected(selection)
            }
            return
        }

        // Custom POI markers are looked up in the waypoint database by their position.
        val longitude = marker.position.longitude
        val latitude = marker.position.latitude
        // A waypoint stored at the marker's exact coordinates makes the place carry that
        // waypoint's id in its extension. Otherwise a plain place is built from the position.
        val waypoint = ServiceLocator.get(WaypointDao::class.java).findWaypointIdAt(latitude, longitude)
        val place = if (waypoint == null) {
            PlaceFactory.getInstance().createFromPosition(marker.position)
        } else {
            PlaceFactory.getInstance().createFromWaypoint(waypoint)
                .copyWith(
                    extension = WaypointPlaceExtension(
                        waypoint.id
                    )
                )
        }
        onPlaceTapped(place)
    }

    /**
     * Each place with a usable position gets a tagged marker carrying a Place action, which
     * onMapMarkerTapped later uses to route taps to onMarkerSelected.
     */
    fun showPlaces(places: List<Favourite>) {
        for (place in places) {
            val position = place.placePosition() ?: continue
            if (!position.isValid()) {
                continue
            }
            val marker = MarkerFactory.createTaggedMarker(
                mapFragment,
                position,
                place,
                MapKeys.OBJECT_MAP_KEY_MARKER_ACTION to MarkerAction.Place(place)
            )
            marker?.let {
                mapFragment.addMarker(it)
            }?.let(placeMarkers::add)
        }
    }

    /**
     * Only one preview marker exists at a time: the old one is removed before any new one is
     * added.
     */
    fun setPreviewPlace(place: Favourite?) {
        previewMarker?.let { mapFragment.removeMarker(it) }
        if (place != null) {
            val position = place.placePosition()
            if (position != null) {
                val marker = MarkerFactory.createPositionMarker(mapFragment, position)
                marker?.let { previewMarker = mapFragment.addMarker(it) }
            }
        }
    }

    /**
     * Does nothing when there are no place markers. Otherwise the camera fits the bounds of all
     * their positions, scaled by 1.1.
     */
    fun zoomToPlaces() {
        placeMarkers.map { it.position }.takeUnless { it.isEmpty() }?.let {
            val bounds = GeoBounds(it).apply { scale(1.1) }
            mapFragment.cameraController.moveCamera(CameraUpdate(bounds, true))
        }
    }

    companion object {
        /**
         * The describe helpers are passed as lambdas to the log helpers, which receive this
         * logger.
         */
        private val LOGGER = Logger.getLogger("MapMarkerController")

        private fun describeNewRoute(route: Route2?) =
            "Clear map and show new route: $route"

        private fun describeDrawnRoute(route: MapRoute) =
            "draw new route: $route"

        private fun describeRoute(route: Route2, markerController: MapMarkerController) =
            "Show markers for route: $route" +
                    ", waypoints=${route.waypoints}" +
                    ", mapFragment=${markerController.mapFragment}" +
                    "\n passed=${RouteProgress2.passed(route)}" +
                    "\n remain=${RouteProgress2.remaining(route)}"
    }
}
