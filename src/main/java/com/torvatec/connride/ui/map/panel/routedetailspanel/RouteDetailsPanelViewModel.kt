/*
 * Backs the route details panel by showing the route of the map's planning use case as a list of
 * point view models: the departure, then either every waypoint or one collapsed placeholder, then
 * the destination. The list is rebuilt when a route arrives, when a calculation starts and when
 * the waypoints are collapsed or expanded. Edits from the panel (reordering, removals and added
 * waypoints) become new RouteCalculationOptions handed to calculateRoute, and the resulting route
 * comes back through the same observed sources. Selection is mirrored both ways: taps are sent to
 * the map view model, and the map's waypointSelection sets the isSelected flags and makes the
 * listeners scroll. Saving asks the delegate for confirmation and a name, then stores the route
 * through the save use case with a title that no stored route has yet.
 */
package com.torvatec.connride.ui.map.panel.routedetailspanel

import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.asNonNull
import androidx.lifecycle.mapToNonNull
import androidx.lifecycle.mapToNonNullOnChange
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.NonNullMediatorLiveData
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.domain.navigation.TrackSource
import com.torvatec.connride.domain.plannedroute.SavePlannedRouteUseCase
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.livedata.combineNonNullValues
import com.torvatec.connride.livedata.combineValues
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.WaypointSelection
import com.torvatec.connride.ui.map.search.SearchViewModel
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.utils.extensions.view.mapToVisibility
import kotlinx.coroutines.launch

/**
 * Holds no route of its own: route, progress and options are read from the routePlanningUseCase of
 * mapViewModel, so edits made here only reach the route through calculateRoute.
 */
class RouteDetailsPanelViewModel(
    private val mapViewModel: MapTabFragmentV2ViewModel,
    private val searchViewModel: SearchViewModel,
    distanceUnitsChangedUseCase: DistanceUnitSetting,
    private val savePlannedRouteUseCase: SavePlannedRouteUseCase,
    private val plannedRouteRepository: PlannedRouteRepository
) : DelegatingViewModel<RouteDetailsActions>() {

    /**
     * Shared with the map view model, so both see the same route, progress and route type.
     */
    private val routePlanningUseCase = mapViewModel.routePlanningUseCase
    private val logger = LOGGER

    val distanceUnit: LiveData<DistanceUnit> = distanceUnitsChangedUseCase.execute()

    val route: LiveData<Route?> = routePlanningUseCase.routeLiveData

    val routePlanningState: NonNullLiveData<RoutePlanningUseCase.RoutePlanningProgress> = routePlanningUseCase.progressLiveData

    /**
     * Null progress or options map to false.
     */
    val isRouteAlongTrip: NonNullLiveData<Boolean> =
        routePlanningState.mapToNonNullOnChange { it?.routeCalculationOptions?.isAlongPolyline() == true }
    /**
     * True only while a calculation along a polyline is running; the same options with no
     * calculation running give false.
     */
    val showTripName: NonNullLiveData<Boolean> =
        routePlanningState.mapToNonNull { it?.routeCalculationOptions?.isAlongPolyline() == true && it.isInProgress }


    /**
     * Falls back to an empty string when there are no options, no track or no title.
     */
    val tripName: NonNullLiveData<String> = routePlanningUseCase.optionsData.mapToNonNullOnChange { it?.track?.title ?: "" }

    val waypointSelection: MediatorLiveData<WaypointSelection?> = mapViewModel.waypointSelection

    /**
     * When true, the waypoints are shown as a single SkippedWaypointViewModel; setRoute clears it
     * for each new or removed route.
     */
    val isWaypointsCollapsed = NonNullMutableLiveData(false)

    /** Whether the panel can still be pulled up further; the panel sets it as it slides. */
    val expandable: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Listeners are told about resets, collapse or expand, and positions to scroll to, in the
     * order they were added.
     */
    val listeners: MutableList<PanelLifecycleListener> = arrayListOf()

    /**
     * Null progress counts as not in progress.
     */
    private val isCalculationInProgress = routePlanningState.mapToNonNullOnChange { it?.isInProgress == true }

    /** The route points can't be reordered while a calculation runs. */
    val isOrderLocked: NonNullLiveData<Boolean>
        get() = isCalculationInProgress

    /**
     * Starts as an empty list. rebuildShownPoints changes the held list in place, and
     * updateWaypointSelection sets flags on its items, so observers of shownPoints share that same
     * list object.
     */
    private val _shownPointViewModels = NonNullMediatorLiveData<MutableList<RoutePointViewModel>>(mutableListOf()).apply {
        addLiveDataSource(route) { route ->
            setRoute(route)
        }

        // When a calculation starts, the points are rebuilt from the options being calculated, so
        // the list shows the new points before the resulting route arrives.
        addLiveDataSource(isCalculationInProgress) { isInProgress ->
            onIsCalculationInProgressChanged(isInProgress)
        }

        // Collapsing or expanding only rebuilds the waypoints between the kept start and
        // destination.
        addNonNullSource(isWaypointsCollapsed) {
            rebuildShownPoints()
        }
    }
    val shownPoints: NonNullLiveData<MutableList<RoutePointViewModel>> = _shownPointViewModels.asNonNull()

    /**
     * Changed only by onWaypointSelected, which compares it with the map's selection to deselect
     * the old item and select the new one.
     */
    val selectedWaypoint: MediatorLiveData<WaypointSelection?> = MediatorLiveData<WaypointSelection?>().apply {
        addSource(waypointSelection) {
            onWaypointSelected(it)
        }
    }

    /**
     * Saving is offered only when no calculation runs and the route doesn't follow a trip.
     */
    private val canSave = combineValues(isCalculationInProgress, isRouteAlongTrip) { isInProgress: Boolean, isAlongTrip: Boolean ->
        !isInProgress && !isAlongTrip
    }

    val isNotSaving = NonNullMutableLiveData(true)
    /**
     * Example: with canSave true and isNotSaving false, the button becomes INVISIBLE.
     */
    val savingButtonVisibility: NonNullLiveData<Int> = combineValues(canSave, isNotSaving) { isAlone: Boolean, isNotSaving: Boolean ->
        if (isAlone && isNotSaving) VISIBLE else INVISIBLE
    }
    /**
     * Follows isNotSaving, so the progress view changes together with the save button.
     */
    val savingProgressVisibility = isNotSaving.mapToVisibility()

    fun getWaypointCount(): Int {
        // Counts start and destination as well: 3 waypoints give 5. No route or no options give 0.
        return route.value?.options?.waypoints?.size?.let { it + 2 } ?: 0
    }

    /**
     * Keeps the first and last items and rebuilds only the middle for the current collapse state.
     */
    private fun rebuildShownPoints() {
        val route = route.value ?: return
        val options = route.options ?: return

        // Never null, because the mediator was created with an empty list.
        val points = _shownPointViewModels.value!!
        if (points.size < 3) {
            // Only a start and a destination. No waypoints on the route
            return
        }

        val start = points[0]
        val destination = points.last()
        // Start and destination were taken out before clearing, so the same objects go back at
        // both ends.
        points.clear()

        points.add(start)
        addWaypointViewModels(points, options)
        points.add(destination)

        // Applies the current selection to the rebuilt list again; while collapsed, a waypoint
        // selection maps to no index and nothing is flagged.
        updateWaypointSelection(selectedWaypoint.value, true)

        // Listeners hear the collapse state only after the list has been rebuilt.
        if (isWaypointsCollapsed.value) {
            listeners.forEach { it.onPanelCollapsed() }
        } else {
            listeners.forEach { it.onPanelExpanded() }
        }
    }

    /**
     * Only the start of a calculation is handled here; its end arrives as a new value of route.
     */
    private fun onIsCalculationInProgressChanged(isCalculationInProgress: Boolean?) {
        logger.finest("onIsCalculationInProgressChanged: isCalculationInProgress = $isCalculationInProgress")
        if (isCalculationInProgress == true) {
            // When these options are null, updateShownRouteLocations sets an empty list.
            updateShownRouteLocations(routePlanningState.value.routeCalculationOptions)
        }
    }

    private fun setRoute(route: Route?) {
        logger.finest("setRoute: $route")

        // Without a route the panel shows no points and drops the collapsed state.
        if (route == null) {
            _shownPointViewModels.setValue(mutableListOf())
            isWaypointsCollapsed.setValue(false)
        } else {
            // The collapse flag is cleared before building, so addWaypointViewModels lists every
            // waypoint of the new route.
            isWaypointsCollapsed.setValue(false)
            updateShownRouteLocations(route.options)
        }
    }

    /**
     * Deselects the previous item, stores the new selection and then selects its item.
     */
    private fun onWaypointSelected(selectedWaypoint: WaypointSelection?) {
        // An unchanged selection is ignored, so flags aren't cleared and set again.
        if (selectedWaypoint == this.selectedWaypoint.value) return
        updateWaypointSelection(this.selectedWaypoint.value, false)
        this.selectedWaypoint.setValue(selectedWaypoint)
        val selectedIndex = updateWaypointSelection(this.selectedWaypoint.value, true)

        // A selected waypoint hidden behind the collapsed placeholder expands the list. That
        // change triggers rebuildShownPoints, which selects it. Example: waypoint 1 selected while
        // collapsed gives index null, so the list expands and item 2 gets selected.
        if (isWaypointsCollapsed.value && selectedIndex == null && selectedWaypoint != null) {
            isWaypointsCollapsed.setValue(false)
        }
    }

    /**
     * While a calculation runs, the search bar isn't activated.
     */
    fun onAddWaypointClicked() {
        // Open the search panel
        if (!routePlanningState.value.isInProgress) {
            searchViewModel.sendSearchBarAction(SearchViewModel.SearchBarAction.ACTIVATE)
        }
    }

    fun onCloseButtonClicked() {
        // The reset runs only inside the delegate's callback; with no delegate, nothing happens.
        delegate?.onConfirm {
            // Resets route
            routePlanningUseCase.reset()
        }
    }

    /**
     * Does nothing without a current route.
     */
    fun onSaveRouteButtonClicked() {
        if (!routePlanningUseCase.hasRoute()) return

        val route = routePlanningUseCase.routeLiveData.value ?: return

        val routeType = routePlanningUseCase.routeTypeData.value
        // For a saved route, the delegate's answer picks the path: true updates the stored route
        // in place, false saves a copy under a name based on the stored title.
        if (routeType is TrackSource.Saved) {
            delegate?.onBusyChanged { negativeConfirmation ->
                if (negativeConfirmation) {
                    // Just update the planned route
                    viewModelScope.launch {
                        if (savePlannedRouteUseCase.updatePlannedRoute(routeType.trackId, route)) {
                            // The route length is divided by 1000 before tracking, and the last
                            // argument is true for an update and false for a new save.
                            AnalyticsMessage.trackTripSaved(getWaypointCount(), route.lengthInMeters / 1000, true)
                        }

                        // The panel is dismissed whether or not the update succeeded.
                        delegate?.dismiss()
                    }
                } else {
                    // Overwritten trips should be saved with the given title plus an incremented number
                    viewModelScope.launch {
                        // The title is null when no route is stored under this trackId, and null
                        // is what the prompt then gets.
                        val title = plannedRouteRepository.loadPlannedRoute(routeType.trackId)?.title
                        showNameInputDialogAndSaveRoute(title)
                    }
                }
            }
        } else {
            // Otherwise the name suggested is the text of the last shown point, the destination.
            showNameInputDialogAndSaveRoute(shownPoints.value.lastOrNull()?.displayText?.toString())
        }
    }

    /**
     * The name check and the save run in viewModelScope after the delegate returns the text.
     */
    private fun showNameInputDialogAndSaveRoute(title: String?) {
        delegate?.promptForText(title) { name ->
            viewModelScope.launch {
                // Get all the planned routes as we need the titles to check if the name must be adjusted because it already exists
                val names = plannedRouteRepository.loadAllPlannedRoutes().map { it.title }

                // Check if the title already exists
                // If it does, modify the name by appending a number
                var index = 2
                var newTitle = name
                // Example: if "Home" and "Home #2" exist, the loop tries "Home #2" and ends with
                // "Home #3".
                while (newTitle in names) {
                    newTitle = name + " #%d".format(index)
                    index += 1
                }

                // This saves whatever route is planned at that moment, not a route captured when
                // the button was tapped.
                val result = savePlannedRouteUseCase.saveCurrentlyPlannedRoute(newTitle)
                if (result) {
                    val route = route.value
                    AnalyticsMessage.trackTripSaved(getWaypointCount(), (route?.lengthInMeters ?: 0) / 1000, false)

                    // Dismiss this panel to indicate that everything has gone well
                    delegate?.dismiss()
                } else {
                    // Display error
                    delegate?.onRouteSelected(StringResource(StringResources.errorSavingRoute))
                }
            }
        }
    }

    /**
     * Compares the locations in the list's current order with the options and recalculates only if
     * something differs.
     */
    fun onWaypointsRearranged() {
        if (isWaypointsCollapsed.value) {
            // The collapsed waypoint can't be moved anyway
            return
        }

        val route = routePlanningUseCase.routeLiveData.value ?: return
        val options = route.options ?: return

        // Locations of the shown points in their current list order, start first and destination
        // last.
        val points = _shownPointViewModels.value!!.map { it.location }
        // A mismatch is only logged; the zip in updateWaypoints stops at the shorter list.
        if (options.waypoints.size != points.size - 2) {
            logger.warning("After rearranging the amount doesn't fit anymore $options.waypoints.size vs $points.size - 2")
        }

        val optionsBuilder = RouteCalculationOptions.RouteCalculationOptionsBuilder(options)

        // The non-short-circuit or makes all three updates run, so each change is written into the
        // builder.
        var waypointsOrPointsChanged = updateStart(points, options, optionsBuilder)
        waypointsOrPointsChanged = updateWaypoints(optionsBuilder, options, points) or waypointsOrPointsChanged
        waypointsOrPointsChanged = updateDestination(points, options, optionsBuilder) or waypointsOrPointsChanged

        if (waypointsOrPointsChanged) {
            val newOptions = optionsBuilder.build()
            // The current route type is passed on, so the route keeps its source.
            routePlanningUseCase.calculateRoute(newOptions, routeType = routePlanningUseCase.routeTypeData.value)
        }
    }

    /**
     * A null location at the end of the list keeps the old destination.
     */
    private fun updateDestination(
        points: List<GeoPosition?>,
        options: RouteCalculationOptions,
        optionsBuilder: RouteCalculationOptions.RouteCalculationOptionsBuilder
    ): Boolean {
        val newDestination = points.last()

        return if (newDestination != null && options.destination != newDestination) {
            optionsBuilder.setDestination(newDestination)
            true
        } else {
            false
        }
    }

    private fun updateWaypoints(
        optionsBuilder: RouteCalculationOptions.RouteCalculationOptionsBuilder,
        options: RouteCalculationOptions,
        points: List<GeoPosition?>
    ): Boolean {
        val oldWaypoints = options.waypoints
        var changed = false
        // Old waypoint i is paired with list point i + 1, skipping the start. Example: waypoints
        // [A, B] and points [S, B, A, D] give [B, A] and changed = true. A null point keeps the
        // old waypoint but still counts as a change.
        val newWaypoints = oldWaypoints
            .zip(points.drop(1)) { old, new -> // Drop start
                if (old != new) {
                    changed = true
                }
                new ?: old
            }
        optionsBuilder.setWaypoints(newWaypoints)

        return changed
    }

    /**
     * A null location at the head of the list keeps the old start.
     */
    private fun updateStart(
        points: List<GeoPosition?>,
        options: RouteCalculationOptions,
        optionsBuilder: RouteCalculationOptions.RouteCalculationOptionsBuilder
    ): Boolean {
        val newStart = points.first()

        return if (newStart != null && options.start != newStart) {
            optionsBuilder.setStart(newStart)
            true
        } else {
            false
        }
    }

    /**
     * Example: with waypoints [A, B] and destination D, the result is waypoints [A] and
     * destination B.
     */
    fun onDestinationRemoved() {
        // With only start and destination shown, removing one ends the route through the close
        // confirmation.
        if (_shownPointViewModels.value!!.size == 2) {
            // Only start and end. We must close this panel
            onCloseButtonClicked()
            return
        }

        val route = routePlanningUseCase.routeLiveData.value ?: return
        val options = route.options ?: return
        // The last waypoint becomes the new destination, so there must be at least one.
        if (options.waypoints.isEmpty()) return

        val optionsBuilder = RouteCalculationOptions.RouteCalculationOptionsBuilder(options)
        optionsBuilder.setWaypoints(options.waypoints.dropLast(1))
        optionsBuilder.setDestination(options.waypoints.last())
        val newOptions = optionsBuilder.build()
        routePlanningUseCase.calculateRoute(newOptions, routeType = routePlanningUseCase.routeTypeData.value)
        // The tracked count includes start and destination.
        AnalyticsContext.waypointEventData = (
            AnalyticsContext.WaypointEventData(
                eventType = AnalyticsContext.WaypointEventType.REMOVED,
                source = AnalyticsContext.LocationSource.NONE,
                triggerDevice = AnalyticsContext.TriggerDevice.APP,
                waypointCount = newOptions.waypoints.size + 2,
                waypointType = AnalyticsMessage.WaypointType.DESTINATION
            )
        )
        AnalyticsMessage.trackRouteCalculated(AnalyticsMessage.RouteCalculationResult.NONE)
    }

    /**
     * Example: with start S and waypoints [A, B], the result is start A and waypoints [B].
     */
    fun onStartRemoved() {
        if (_shownPointViewModels.value!!.size == 2) {
            // Only start and end. We must close this panel
            onCloseButtonClicked()
            return
        }

        val route = routePlanningUseCase.routeLiveData.value ?: return
        val options = route.options ?: return
        // Without a waypoint there is nothing to become the new start.
        if (options.waypoints.isEmpty()) return

        val optionsBuilder = RouteCalculationOptions.RouteCalculationOptionsBuilder(options)
        optionsBuilder.setWaypoints(options.waypoints.drop(1))
        optionsBuilder.setStart(options.waypoints.first())
        val newOptions = optionsBuilder.build()
        routePlanningUseCase.calculateRoute(newOptions, routeType = routePlanningUseCase.routeTypeData.value)
        AnalyticsContext.waypointEventData = (
            AnalyticsContext.WaypointEventData(
                eventType = AnalyticsContext.WaypointEventType.REMOVED,
                source = AnalyticsContext.LocationSource.NONE,
                triggerDevice = AnalyticsContext.TriggerDevice.APP,
                waypointCount = newOptions.waypoints.size + 2,
                waypointType = AnalyticsMessage.WaypointType.START
            )
        )
        AnalyticsMessage.trackRouteCalculated(AnalyticsMessage.RouteCalculationResult.NONE)
    }

    /**
     * The index refers to the route's waypoint array, not to the list position; removeAt throws if
     * it is out of range.
     */
    fun onWaypointRemoved(index: Int) {
        val route = routePlanningUseCase.routeLiveData.value ?: return
        val options = route.options ?: return
        val optionsBuilder = RouteCalculationOptions.RouteCalculationOptionsBuilder(options)
        optionsBuilder.setWaypoints(options.waypoints.toMutableList().also { it.removeAt(index) })
        val newOptions = optionsBuilder.build()
        routePlanningUseCase.calculateRoute(newOptions, routeType = routePlanningUseCase.routeTypeData.value)
        AnalyticsContext.waypointEventData = (
            AnalyticsContext.WaypointEventData(
                eventType = AnalyticsContext.WaypointEventType.REMOVED,
                source = AnalyticsContext.LocationSource.NONE,
                triggerDevice = AnalyticsContext.TriggerDevice.APP,
                waypointCount = newOptions.waypoints.size + 2,
                waypointType = AnalyticsMessage.WaypointType.WAYPOINT
            )
        )
        AnalyticsMessage.trackRouteCalculated(AnalyticsMessage.RouteCalculationResult.NONE)
    }

    /**
     * Replaces all currently shown points with new ones created from the [options]
     */
    private fun updateShownRouteLocations(options: RouteCalculationOptions?) {
        logger.finest("updateShownRouteLocations: $options")

        // Null options leave the list empty.
        val points = mutableListOf<RoutePointViewModel>()
        if (options != null) {
            points.add(DepartureViewModel(this, options.start))
            addWaypointViewModels(points, options)

            points.add(DestinationViewModel(this, options.destination))
        }

        _shownPointViewModels.setValue(points)
        // Listeners reset after the new list is set. Clearing the map selection then reaches
        // onWaypointSelected through selectedWaypoint.
        listeners.forEach { it.onReset() }
        waypointSelection.setValue(null)
    }

    private fun addWaypointViewModels(
        list: MutableList<RoutePointViewModel>,
        options: RouteCalculationOptions
    ) {
        // While collapsed, one placeholder stands for all waypoints and carries their count.
        if (isWaypointsCollapsed.value) {
            list.add(SkippedWaypointViewModel(this, options.waypoints.size))
        } else {
            // Each view model gets its position in the waypoint array, the same index that
            // WaypointSelection uses.
            options.waypoints.forEachIndexed { index, location ->
                list.add(WaypointViewModel(this, location, index))
            }
        }
    }

    /**
     * The isWaypointsCollapsed source then rebuilds the shown points.
     */
    fun resetWaypointsCollapsed() {
        isWaypointsCollapsed.setValue(false)
    }

    /** A tap on a point of the list selects it on the map, or clears the selection when it was selected. */
    fun onDepartureTapped() = selectFromList(WaypointSelection(WaypointSelection.Type.DEPARTURE))

    fun onDestinationTapped() = selectFromList(WaypointSelection(WaypointSelection.Type.DESTINATION))

    /**
     * The index is the position in the route's waypoint array.
     */
    fun onWaypointTapped(index: Int) = selectFromList(WaypointSelection(WaypointSelection.Type.WAYPOINT, index))

    /** Opening the collapsed waypoints shows them all. */
    fun onSkippedWaypointsOpened() = resetWaypointsCollapsed()

    /**
     * The map toggles the selection; its waypointSelection then flows back through
     * selectedWaypoint and sets the list flags.
     */
    private fun selectFromList(selection: WaypointSelection) {
        selection.source = WaypointSelection.Source.LIST
        mapViewModel.toggleWaypointSelection(selection)
    }

    /**
     * Returns the index of the item that is selected. Don't mix this up with the index
     * from [WaypointSelection]. That index refers to its position in the route's
     * waypoint-array.
     */
    private fun getWaypointIndex(waypointSelection: WaypointSelection?): Int? {
        waypointSelection ?: return null

        // Example with two waypoints expanded, list [S, W0, W1, D]: departure gives 0, waypoint 1
        // gives 2 and destination gives 3.
        return when (waypointSelection.type) {
            WaypointSelection.Type.DEPARTURE -> 0
            WaypointSelection.Type.DESTINATION -> shownPoints.value.size - 1
            WaypointSelection.Type.WAYPOINT -> {
                // While collapsed no single waypoints are shown
                if (waypointSelection.index == null || isWaypointsCollapsed.value) null
                // We have to take into account the other non-waypoint points
                else waypointSelection.index + 1
            }
        }
    }

    /**
     * @param shouldBeSelected will be called with true if it's getting selected and
     * with false if it is deselected
     */
    private fun updateWaypointSelection(waypointSelection: WaypointSelection?, shouldBeSelected: Boolean): Int? {
        val index = getWaypointIndex(waypointSelection)
        index ?: return null

        // An index outside the list sets no flag. Listeners scroll on both selecting and
        // deselecting.
        if (index < _shownPointViewModels.value!!.size && index >= 0) {
            _shownPointViewModels.value!![index].isSelected = shouldBeSelected
            listeners.forEach { it.scrollToPosition(index) }
        }

        // The index is returned even when it was out of range, so onWaypointSelected sees it as
        // shown.
        return index
    }
}
