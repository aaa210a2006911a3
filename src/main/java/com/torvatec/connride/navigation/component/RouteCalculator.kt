package com.torvatec.connride.navigation.component

import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.routing.RouteCalculation
import com.torvatec.connride.navigation.component.routing.RouteCalculationListener
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.Route

/**
 * The routing component as its callers use it: a calculation is started for the options and its
 * progress, route, end or failure reach the listener. The navigation library's route planner
 * ([com.torvatec.connride.navigation.component.routing.RoutePlanner]) implements it.
 */
abstract class RouteCalculator : NavigationComponent() {

    abstract fun calculateRoute(options: RouteCalculationOptions, listener: RouteCalculationListener): RouteCalculation

    /** [calculateRoute] keeping the route out of [avoidAreas]; a calculator without areas plans as without them. */
    open fun calculateRoute(options: RouteCalculationOptions, avoidAreas: Set<GeoBounds>, listener: RouteCalculationListener): RouteCalculation =
        calculateRoute(options, listener)

    /**
     * Calculates a route from the current position over [route]'s waypoints from
     * [nextWaypointIndex] on to its destination, with the route's other options; null when the
     * route has no options. The navigation library's planner asks its engine for alternatives instead.
     */
    open fun calculateAlternativeRoutes(route: Route, nextWaypointIndex: Int, listener: RouteCalculationListener): RouteCalculation? {
        val options = route.routeCalculationOptions ?: return null
        return calculateRoute(
            options.copy(start = LocationInfo.currentPosition(), waypoints = options.waypoints.drop(nextWaypointIndex)),
            listener
        )
    }

    /**
     * Calculates a route from the current position to [route]'s next waypoint
     * ([nextWaypointIndex]), or to its destination when no waypoint of the [maxWaypoints] is left.
     */
    @Suppress("UNUSED_PARAMETER")
    fun calculateAlternativeRoutes(
        route: Route,
        nextWaypointIndex: Int,
        currentWaypointIndex: Int,
        maxWaypoints: Int,
        listener: RouteCalculationListener
    ): RouteCalculation? {
        val options = route.routeCalculationOptions ?: return null
        val destination = options.waypoints.getOrNull(nextWaypointIndex)?.takeIf { nextWaypointIndex < maxWaypoints }
            ?: return calculateAlternativeRoutes(route, nextWaypointIndex, listener)
        return calculateRoute(
            options.copy(start = LocationInfo.currentPosition(), destination = destination, waypoints = listOf()),
            listener
        )
    }

    /**
     * A listener whose callbacks do nothing unless overridden; failures and progress also reach
     * [onError] and [onProgress].
     */
    open class RouteCalculatorAdapter : RouteCalculationListener {
        override fun onRouteCalculationProgress(routeCalculation: RouteCalculation, options: RouteCalculationOptions, progress: Int) =
            onProgress(routeCalculation, options, progress)

        override fun onRouteCalculated(routeCalculation: RouteCalculation, options: RouteCalculationOptions, calculatedRoute: Route) {}

        override fun onRouteCalculationFailed(routeCalculation: RouteCalculation, options: RouteCalculationOptions, error: Error) =
            onError(routeCalculation, options, error)

        override fun onRouteCalculationFinished(routeCalculation: RouteCalculation, options: RouteCalculationOptions) {}

        open fun onError(routeCalculation: RouteCalculation, routeOptions: RouteCalculationOptions, error: Error?) {}

        open fun onProgress(routeCalculation: RouteCalculation, routeOptions: RouteCalculationOptions, calculationProgress: Int) {}
    }

    companion object {
        @JvmStatic
        fun getInstance(): RouteCalculator? = NavigationManager.getInstance().routing
    }
}
