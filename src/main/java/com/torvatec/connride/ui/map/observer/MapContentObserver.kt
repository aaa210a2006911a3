/*
 * Keeps the map's markers and route overlay in step with the view model's LiveData streams. The
 * init block subscribes every handler against the fragment's view lifecycle owner, and each
 * handler removes the map objects it owns before adding new ones. It tracks those objects in
 * nullable fields or in the routeMarkers and searchMarkers lists. Route markers are rebuilt
 * together with the route overlay and later restyled or highlighted by position in that list.
 * Search markers are rebuilt from search results and highlighted when the highlighted place
 * changes, and map calls resolve the fragment through getMapFragment(), so a missing map leaves
 * updates undone.
 */
package com.torvatec.connride.ui.map.observer

import com.torvatec.connride.R
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.navigation.view.RouteView
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.ui.map.MapMarkersHelper
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.WaypointSelection
import com.torvatec.connride.ui.map.bikeIconRes
import com.torvatec.connride.ui.map.MapTarget
import com.torvatec.connride.ui.map.search.MapSearchState
import com.torvatec.connride.ui.map.search.MapSearchItem
import com.torvatec.connride.utils.extensions.logFine
import com.torvatec.connride.utils.extensions.logFiner
import com.torvatec.connride.utils.extensions.logFinest
import com.torvatec.connride.utils.extensions.database.geoPosition
import org.koin.standalone.KoinComponent

private val LOGGER = mapContentLogger

/**
 * Holds no map state of its own beyond the marker references below; all content is rebuilt from
 * the view model's current values as they are emitted.
 */
class MapContentObserver(
    private val mapTabFragment: MapTabFragmentV2,
    private val viewModel: MapTabFragmentV2ViewModel
) : KoinComponent {

    /**
     * Marker for viewModel.selectedLocation, swapped as a whole by replaceCurrentMarker.
     */
    private var currentMarker: Marker? = null

    /**
     * Bike position marker, shown only while bikeConnected is false.
     */
    private var startMarker: Marker? = null

    private var placeMarker: Marker? = null

    private var routeOverlay: RouteView? = null

    /**
     * The routeMarkers entry currently highlighted by highlightWaypoint; its highlight is switched
     * off before the next selection.
     */
    private var selectedMarker: Marker? = null

    /**
     * Ordered start, waypoints, destination when createRouteMarkers builds all of them;
     * updateWaypointMarkers and highlightWaypoint rely on that order, so waypoint i sits at index
     * i + 1.
     */
    private val routeMarkers = ArrayList<Marker>()

    private val searchMarkers = ArrayList<Marker>()

    init {
        viewModel.selectedLocation.observe(
            mapTabFragment.viewLifecycleOwner,
            ::onCurrentPositionChanged
        )

        // These three streams all lead to updateStartMarker, which reads the latest value of both
        // bikeConnected and bikePosition, so a change in either recomputes the marker.
        viewModel.bikePosition.observe(mapTabFragment.viewLifecycleOwner, ::onGpsPositionChanged)

        viewModel.activeBike.observe(mapTabFragment.viewLifecycleOwner, ::onStartMarkerInputChanged)

        viewModel.bikeConnected.observe(mapTabFragment.viewLifecycleOwner, ::onRouteFlagChanged)

        viewModel.displayedRoute.observe(mapTabFragment.viewLifecycleOwner, ::onRouteChanged)

        viewModel.waypointSelection.observe(
            mapTabFragment.viewLifecycleOwner,
            ::onWaypointSelected
        )

        viewModel.mapSettingEnabled.observeWith(mapTabFragment.viewLifecycleOwner) {
            getMapFragment()?.isShowCompass = it
        }

        viewModel.searchViewModel.searchState.observeWith(mapTabFragment.viewLifecycleOwner) {
            LOGGER.logFinest(null) { "SearchState changed: $it" }
            // Only INACTIVE and ACTIVE_RESULTS_ON_MAP touch the map; other states leave search
            // markers as they are.
            when (it!!) {
                MapSearchState.INACTIVE -> clearSearchMarkers(getMapFragment())
                MapSearchState.ACTIVE_RESULTS_ON_MAP -> fitSearchMarkers()
                else -> Unit
            }
        }

        viewModel.searchViewModel.searchResults.observe(
            mapTabFragment.viewLifecycleOwner,
            ::onSearchResultsChanged
        )

        viewModel.waypointIndices.observe(mapTabFragment.viewLifecycleOwner, ::onWaypointIndicesChanged)

        viewModel.routePlanningUseCase.placeData.observe(
            mapTabFragment.viewLifecycleOwner,
            ::onSelectedPlaceChanged
        )

        // onSearchResultsChanged passes its chosen place to placeHighlightUseCase.highlightPlace.
        viewModel.placeHighlightUseCase.highlightedPlace.observe(
            mapTabFragment.viewLifecycleOwner,
            ::onPlaceSelectedFromSearch
        )
    }

    /**
     * Removes the previous start marker first, then adds one only when bikeConnected is exactly
     * false; a null flag counts as not disconnected. The position must also be non-null, valid and
     * not at zero coordinates.
     */
    private fun updateStartMarker(mapFragment: MapFragment?) {
        val div = viewModel.bikeConnected.value
        val bikePosition = viewModel.bikePosition.value
        startMarker?.let { mapFragment?.removeMarker(it) }
        if (div == false) {
            // Leaving here after the removal means no start marker is on the map.
            val position = bikePosition ?: return // Getting start position
            if (position.isValid && !position.isZeroCoordinate) // Checking that position is valid
            {
                startMarker = addPositionMarker(mapFragment, position)
            }
        }
    }

    private fun onRouteFlagChanged(routeFlag: Boolean?) {
        updateStartMarker(getMapFragment())
    }

    private fun onStartMarkerInputChanged(bike: Bike?) {
        updateStartMarker(getMapFragment())
    }

    private fun onGpsPositionChanged(position: GeoPosition?) {
        val frag = getMapFragment()
        updateStartMarker(frag)
    }

    /**
     * A null position removes the old marker and leaves currentMarker null.
     */
    private fun onCurrentPositionChanged(position: GeoPosition?) {
        currentMarker = replaceCurrentMarker(position)
    }

    private fun onWaypointIndicesChanged(waypoingIndices: List<Int>?) {
        updateWaypointMarkers(waypoingIndices)
    }

    /**
     * Walks only the inner entries of routeMarkers, skipping start and destination, and maps entry
     * i to waypoint i - 1. Example: four route markers give i = 1 and 2, i.e. waypoints 0 and 1;
     * with indices [1] only routeMarkers[2] is updated with index 1. A null or empty list changes
     * nothing.
     */
    private fun updateWaypointMarkers(waypointIdices: List<Int>?) {
        val mapFragment = getMapFragment() ?: return
        if (waypointIdices.isNullOrEmpty()) return
        for (index in 1 until routeMarkers.size - 1) {
            if (waypointIdices.contains(index - 1)) {
                MapMarkersHelper.updateMarker(mapFragment, index - 1, routeMarkers[index])
            }
        }
    }

    /**
     * Returns null when the position is null, the fragment is missing or it has no context; the
     * icon follows the active bike and is centred on the position.
     */
    private fun addPositionMarker(fragment: MapFragment?, position: GeoPosition?): Marker? {
        if (position == null) return null
        return fragment?.run {
            context?.let { ctx ->
                createMarkerWithAnchor(ctx, getPlaceMarkerIcon(), Marker.Anchor.CENTER).apply {
                    this.position = position
                    addMarker(this@apply)
                }
            }
        }
    }

    /**
     * When createRouteView returns null, nothing is drawn and no markers are added. Markers are
     * appended to routeMarkers, so callers must clear the list first, as showRoute does.
     */
    private fun drawRoute(mapFragment: MapFragment?, route: Route): RouteView? {
        mapFragment ?: return null
        val drawnRoute = mapFragment.createRouteView(route)?.also {
            LOGGER.logFiner(null) { "draw new route: $it" }
            it.isSelected = true
            mapFragment.addRouteView(it)
            mapFragment.zoomToRouteView(it)
            // Markers are built from the route view's route rather than the route argument.
            routeMarkers.addAll(createRouteMarkers(mapFragment, it.route))
        }

        return drawnRoute
    }

    /**
     * Builds start, waypoint and destination markers in that order; a route without
     * routeCalculationOptions yields an empty list. Waypoint markers are styled with the current
     * waypointIndices.
     */
    private fun createRouteMarkers(
        mapFragment: MapFragment?,
        route: Route
    ): List<Marker> {
        LOGGER.logFine(null) {
            "Show markers for route: $route, waypoints=${route.routeCalculationOptions?.waypoints}, mapFragment=$mapFragment"
        }
        mapFragment ?: return emptyList()
        val mapObjectList = mutableListOf<Marker>()
        val waypoints = route.routeCalculationOptions ?: return mapObjectList

        MapMarkersHelper.createStartMarker(mapFragment, waypoints.start)?.let {
            mapObjectList.add(it)
        }
        val waypointMarks =
            MapMarkersHelper.createMarkers(
                mapFragment,
                waypoints.waypoints,
                viewModel.waypointIndices.value
            )
        mapObjectList.addAll(waypointMarks)
        MapMarkersHelper.createEndMarker(mapFragment, waypoints.destination)?.let {
            mapObjectList.add(
                it
            )
        }
        return mapObjectList
    }

    /**
     * Places without a valid position, or a fragment without context, get no marker. The marker
     * carries both a selected and a normal icon, plus the place as a MapTarget.SearchResult tag.
     */
    private fun addPlaceMarker(fragment: MapFragment?, place: Place) {
        val geoPos = place.geoPosition?.takeIf { it.isValid } ?: return
        val ctx = fragment?.context ?: return
        fragment.createMarker(ctx).apply {
            setIconResourceWithOffset(ctx, R.drawable.ic_marker_search_result_selected, Marker.Anchor.BOTTOM_CENTER)
            setIconResource(ctx, R.drawable.ic_marker_search_result, Marker.Anchor.BOTTOM_CENTER)
            position = geoPos
            setTag(R.id.marker_map_target, MapTarget.SearchResult(place))
            searchMarkers.add(this)
        }.also {
            fragment.addMarker(it)
        }
    }

    /**
     * Zooms, animated, to bounds covering every search marker, expanded with factor 1.1; with no
     * search markers nothing happens.
     */
    private fun fitSearchMarkers() {
        val positions = searchMarkers.map { it.position }
        if (positions.isNotEmpty()) {
            GeoBounds(positions)
                .apply { expand(1.1) }
                .let { bounds ->
                    getMapFragment()?.zoomToBoundsAnimated(bounds, true)
                }
        }
    }

    /**
     * Clears route markers and overlay before drawing, so a null route just empties the map of
     * route content and resets routeOverlay to null.
     */
    private fun showRoute(route: Route?) {
        LOGGER.logFiner(null) { "Clear map and show new route: $route" }
        routeMarkers.forEach { getMapFragment()?.removeMarker(it) }
        routeMarkers.clear()
        routeOverlay?.let { getMapFragment()?.removeRouteView(it) }
        routeOverlay = route?.let { drawRoute(getMapFragment(), it) }
    }

    private fun onRouteChanged(route: Route?) {
        showRoute(route)
    }

    /**
     * Locks on this observer instance while the list is emptied.
     */
    @Synchronized
    private fun clearSearchMarkers(mapFragment: MapFragment?) {
        searchMarkers.forEach { mapFragment?.removeMarker(it) }
        searchMarkers.clear()
    }

    private fun getPlaceMarkerIcon(): Int {
        return bikeIconRes(viewModel.activeBike.value)
    }

    private fun getMapFragment(): MapFragment? {
        return mapTabFragment.mapFragment
    }

    /**
     * Removes the old current marker and returns the new one, or null when there is no position,
     * fragment or context.
     */
    private fun replaceCurrentMarker(geoLocation: GeoPosition?): Marker? {
        currentMarker?.let {
            getMapFragment()?.removeMarker(it)
        }
        return geoLocation?.let { pos ->
            getMapFragment()?.run {
                context?.let { ctx ->
                    createMarkerWithAnchor(
                        ctx, R.drawable.ic_marker_search_result, Marker.Anchor.BOTTOM_CENTER
                    ).apply {
                        position = pos
                        addMarker(this@apply)
                    }
                }
            }
        }
    }

    /**
     * Matches markers by exact latitude and longitude, setting isHighlighted on every marker, so a
     * null place unhighlights all and several markers at one spot all light up. The last match
     * gives foundPosition.
     */
    private fun highlightPlaceMarker(place: Place?) {
        var foundPosition: GeoPosition? = null
        searchMarkers.forEach {
            val highlighted =
                it.position.longitude == place?.longitude && it.position.latitude == place.latitude
            if (highlighted) {
                foundPosition = it.position
            }
            it.isHighlighted = highlighted
        }

        if (viewModel.searchViewModel.searchState.value == MapSearchState.ACTIVE_RESULTS_ON_MAP) {
            // Recentres only while results are shown on the map and the match is off-screen;
            // without a map fragment the check is not false, so nothing moves.
            if (foundPosition != null && getMapFragment()?.isPositionVisible(foundPosition!!) == false) {
                viewModel.centerOnPosition(foundPosition!!)
            }
        }
    }

    private fun updatePlaceMarker(place: Place?) {
        removePlaceMarker()
        // The place's position gets a start-style marker from MapMarkersHelper.
        placeMarker = getMapFragment()?.let { mapFragment ->
            place?.geoPosition?.let { geoPosition ->
                MapMarkersHelper.createStartMarker(mapFragment, geoPosition)
            }
        }
    }

    private fun removePlaceMarker() {
        placeMarker?.let {
            getMapFragment()?.removeMarker(it)
        }
    }

    /**
     * DEPARTURE picks the first route marker, DESTINATION the last, and WAYPOINT i picks
     * routeMarkers[i + 1] only when i is in 0..size - 3. Example: five markers allow i = 0..2,
     * i.e. markers 1 to 3. A null index or out-of-range value leaves nothing highlighted.
     */
    private fun highlightWaypoint(waypoint: WaypointSelection?) {
        selectedMarker?.isHighlighted = false
        selectedMarker = null

        waypoint?.let { waypointSelection ->
            val marker: Marker = when (waypointSelection.type) {
                WaypointSelection.Type.DEPARTURE -> routeMarkers.firstOrNull()
                WaypointSelection.Type.DESTINATION -> routeMarkers.lastOrNull()
                WaypointSelection.Type.WAYPOINT ->
                    waypointSelection.index?.let { index ->
                        if (index in 0..(routeMarkers.size - 3)) {
                            routeMarkers[index + 1]
                        } else {
                            null
                        }
                    }
            } ?: return

            selectedMarker = marker.also {
                it.isHighlighted = true
                // Only selections made from the list recentre the map; map taps keep the view
                // where it is.
                if (waypointSelection.source == WaypointSelection.Source.LIST) {
                    getMapFragment()?.centerOnPosition(it.position, true)
                }
            }
        }
    }

    /**
     * The pair's first value is ignored. Results without coordinates are dropped, the rest become
     * markers, and the previously highlighted place is reselected if a place with the same id is
     * still present; otherwise the first place is chosen.
     */
    private fun onSearchResultsChanged(searchResults: Pair<*, List<MapSearchItem>?>) {
        val places = searchResults.second
        clearSearchMarkers(getMapFragment())
        val mapPlaces = places?.map { it.place }?.filter { it.hasCoordinates() }
        // Receives null when there are no results at all.
        viewModel.placeHighlightUseCase.setPlaces(mapPlaces)
        mapPlaces?.forEach { addPlaceMarker(getMapFragment(), it) }
        mapPlaces?.run {
            val selectedPlace = viewModel.placeHighlightUseCase.highlightedPlace.value
            val placeToSelect = selectedPlace?.let { it ->
                firstOrNull { it.equalsComparingId(selectedPlace, false) }
            } ?: firstOrNull()

            placeToSelect?.let {
                viewModel.placeHighlightUseCase.highlightPlace(placeToSelect)
            }
        }
    }

    private fun onSelectedPlaceChanged(place: Place?) {
        updatePlaceMarker(place)
    }

    private fun onWaypointSelected(waypoint: WaypointSelection?) {
        highlightWaypoint(waypoint)
    }

    private fun onPlaceSelectedFromSearch(place: Place?) {
        highlightPlaceMarker(place)
    }
}
