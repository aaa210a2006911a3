/*
 * Shows a menu on the car display that recalculates the current route with one extra waypoint and
 * then offers to start guidance on the result. addWaypoint builds insertion options from the
 * latest snapped position and the active or last calculated route, records waypoint analytics and
 * starts the calculation. The route calculator callbacks then switch the menu between its
 * progress, summary and error views. routeCalculation holds the calculation in flight and route
 * holds the last result, which startGuiding and onUnitsChanged read. If guidance is already
 * running, starting guidance first stops it and waits for a listener callback before starting the
 * new guidance.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import WelviTix.ActionIconType
import WelviTix.Units

import com.torvatec.connride.StringResources
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.engine.icc.rhmi.item.CancelMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.NonSelectableMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.SelectableTextItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsHelper
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.DurationFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.DefaultNavigationListener
import com.torvatec.connride.navigation.component.Guiding
import com.torvatec.connride.navigation.component.routing.RouteCalculation
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.component.RouteCalculator
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.utils.extensions.database.getGeoPosition
import com.torvatec.connride.utils.extensions.database.toGeocodedPosition

class CalculateRouteWithWaypointMenu(private val navigationApp: NavigationApp) : Menu(navigationApp, title = navigationApp.getString(StringResources.calculatingRouteTitle)) {

    /**
     * Non-null only while a calculation may still deliver callbacks; it is cleared on success, on
     * non-cancel failure and in cancelCalculation.
     */
    private var routeCalculation: RouteCalculation? = null
    private var route: Route? = null

    private val routeProgressItem = NonSelectableMenuItem(null)

    /**
     * Cancels the running calculation; it is shown only while the progress view is visible.
     */
    private val cancelCalculationItem = CancelMenuItem(textResId = StringResources.cancel, actionIcon = ActionIconType.ActionIconType_Cancel) { cancelCalculation() }

    private val startGuidanceItem =
            SelectableTextItemModel(textResId = StringResources.startGuidance, actionIcon = ActionIconType.ActionIconType_StartRouteGuidance, selectedListener = { onStartGuidanceClicked() })

    private val cancelSummaryItem = CancelMenuItem(textResId = StringResources.cancel, actionIcon = ActionIconType.ActionIconType_Cancel)

    private val okItem = SelectableTextItemModel(textResId = StringResources.routeErrorOk, actionIcon = ActionIconType.ActionIconType_Ok)

    /**
     * Only one calculation runs at a time, so an unfinished earlier one is cancelled first. route
     * is cleared so that no summary or guidance can use the previous result. If routing is null,
     * nothing is calculated, no callback arrives and routeCalculation stays null.
     */
    private fun startRouteCalculation(options: RouteCalculationOptions) {
        if (routeCalculation != null) {
            cancelCalculation()
        }
        route = null
        routeCalculation = NavigationManager.getInstance().routing?.calculateRoute(options, object : RouteCalculator.RouteCalculatorAdapter() {

            override fun onRouteCalculationProgress(routeCalculation: RouteCalculation, options: RouteCalculationOptions, progress: Int) {
                RouteWaypointMenuLogger.logger.fine("Route calculation progress = $progress%")
                // Only the title changes while progress is reported; the items set by
                // showCalculatingItems stay.
                this@CalculateRouteWithWaypointMenu.showCalculationProgress(progress)
            }

            override fun onRouteCalculated(routeCalculation: RouteCalculation, options: RouteCalculationOptions, calculatedRoute: Route) {
                RouteWaypointMenuLogger.logger.fine("Route successfully calculated")
                // Clearing the reference marks the calculation as done, so a later
                // cancelCalculation call does nothing.
                this@CalculateRouteWithWaypointMenu.routeCalculation = null
                route = calculatedRoute

                var result = AnalyticsMessage.RouteCalculationResult.SUCCESS

                if (calculatedRoute != null) {
                    showRouteSummary(calculatedRoute)
                } else {
                    result = AnalyticsMessage.RouteCalculationResult.NO_ROUTE_FOUND
                    showCalculationError(Error.UNKNOWN)
                }

                AnalyticsMessage.trackRouteCalculated(result)
            }

            override fun onRouteCalculationFailed(routeCalculation: RouteCalculation, options: RouteCalculationOptions, error: Error) {
                RouteWaypointMenuLogger.logger.fine("Route calculation failed: $error")
                when (error) {
                    // A cancel comes from cancelCalculation, which has already cleared
                    // routeCalculation. Clearing it again here could wipe out a calculation that
                    // startRouteCalculation started just after the cancel.
                    Error.CANCELLED -> {}
                    else -> {
                        this@CalculateRouteWithWaypointMenu.routeCalculation = null
                        showCalculationError(error)

                        AnalyticsMessage.trackRouteCalculated(AnalyticsMessage.RouteCalculationResult.NO_ROUTE_FOUND)
                    }
                }
            }
        })
    }

    /**
     * While guidance is active, the listener is registered before stopNavigation so that its
     * callback cannot be missed. The new guidance then starts from that callback instead of from
     * here.
     */
    private fun onStartGuidanceClicked() {
        val navigationEngine = NavigationEngine.getInstance()
        if (navigationEngine.isGuiding()) {
            NavigationManager.getInstance().guiding?.addListener(guidingListener)
            AnalyticsContext.navigationActive = true
            navigationEngine.stopNavigation()
        } else {
            startGuiding()
        }
    }

    /**
     * The active guiding is stopped asynchronously, so the new guiding is only started once this listener is called back.
     */
    private val guidingListener = object : DefaultNavigationListener() {

        // The listener removes itself first so that it starts guidance only once per click.
        override fun onDestinationReached() {
            NavigationManager.getInstance().guiding?.removeListener(this)
            startGuiding()
        }
    }

    private fun showCalculationProgress(progress: Int) {
        // For progress 42, the title becomes the calculating title, a blank line and "42%".
        // invalidate is called because only the title changed.
        title = "${navigationApp.getString(StringResources.calculatingRouteTitle)}\n\n$progress%"
        invalidate()
    }

    private fun showCalculatingItems() {
        setItems(listOf(routeProgressItem, cancelCalculationItem), true)
    }

    private fun showCalculationError(error: Error) {
        title = navigationApp.getString(StringResources.routeCalculationFailedTitle)
        setItems(listOf(routeProgressItem, okItem), true)
    }

    private fun showRouteSummary(calculatedRoute: Route) {
        // Distance and duration are formatted with the app's current distance unit and resources.
        // The duration is multiplied by 1000 before formatting, so 90 becomes 90000, and at most
        // two units are shown in abbreviated form.
        val distance = DistanceFormatter(app.context.resources).format(TripDistance.factory.of(calculatedRoute.length), app.distanceUnit)
        val duration = DurationFormatter(app.context.resources).format(calculatedRoute.duration * 1000L, maxTokenCount = 2, abbreviated = true)
        title = "${navigationApp.getString(StringResources.routeSummaryTitle)}\n\n$distance, $duration"
        setItems(listOf(startGuidanceItem, cancelSummaryItem), true)
    }

    private fun startGuiding() {
        RouteWaypointMenuLogger.logger.fine("startGuiding")
        AnalyticsContext.navigationActive = true
        // The guidance mode flag passed here is the negation of the developer navigation-mode
        // setting, and the route stored by the success callback is passed with it.
        NavigationEngine.getInstance().activateNavigation(!DeveloperSettings.isNavigationMode(), NavigationInfo(route))
    }

    /**
     * A finished calculation is left alone because its callbacks have already cleared or replaced
     * the reference.
     */
    fun cancelCalculation() {
        val calculation = routeCalculation
        if (calculation != null && !calculation.isFinished()) {
            calculation.cancel()
            routeCalculation = null
        }
    }

    /**
     * @param place The other geoposition I want to use
     * @param guidingState If there's an active guiding, I use this guiding state. Null if there's no guiding active
     * @param insertionMethod How the other position should be inserted into the route
     */
    fun addWaypoint(place: Place, guidingState: Guiding.GuidingState?, insertionMethod: RoutePlanningUtils.InsertionMethod) {
        // Both values come from LiveData and can be null before the first update; either one being
        // null shows the error view instead of calculating.
        val lastSnappedPosition = navigationApp.locationInfoRepository.positionLiveData.value
        val latestCalculatedRoute = guidingState?.route ?: navigationApp.guidingRepository.routeLiveData.value
        // Without a guiding state, the insertion is planned from leg 0 of the stored route.
        val activeRouteIndex = guidingState?.activeRouteIndex ?: 0

        if (lastSnappedPosition != null && latestCalculatedRoute != null) {
            // The progress view is set up before the calculation starts, so progress callbacks
            // only have to update the title.
            showCalculationProgress(0)
            showCalculatingItems()

            val routeCalculationOptions = RoutePlanningUtils.buildInsertOptions(
                    route = latestCalculatedRoute,
                    waypointToInsert = place.toGeocodedPosition(),
                    insertionMethod = insertionMethod,
                    currentPosition = lastSnappedPosition,
                    currentLeg = activeRouteIndex
            )
            // waypointCount is the option waypoints plus 2; for example, 1 waypoint gives 3.
            AnalyticsContext.waypointEventData = (
                    AnalyticsContext.WaypointEventData(
                            eventType = AnalyticsContext.WaypointEventType.ADDED,
                            source = place.locationSource,
                            triggerDevice = AnalyticsContext.TriggerDevice.ICC,
                            waypointCount = routeCalculationOptions.waypoints.size + 2,
                            waypointType = AnalyticsHelper.getWaypointType(
                                    place.getGeoPosition(),
                                    latestCalculatedRoute.routeCalculationOptions,
                                    routeCalculationOptions
                            )
                    )
            )
            startRouteCalculation(routeCalculationOptions)
        } else {
            showCalculationError(Error.UNKNOWN)
        }
    }

    /**
     * After a unit change, the summary is rebuilt only when a route exists, so the distance is
     * formatted again in the new unit.
     */
    override fun onUnitsChanged(units: Units) {
        super.onUnitsChanged(units)
        route?.let {
            showRouteSummary(it)
            invalidate()
        }
    }
}
