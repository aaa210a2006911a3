package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route

/**
 * Listener interface which will be notified about events of the [Navigation] subcomponent, such as route calculation
 * and guidance of the current position.
 */
interface NavigationListener {
    /**
     * Notifies that a route calculation is ready and came back with a route.
     *
     * @param route The calculated route.
     */
    fun onRouteCalculated(route: Route)

    /**
     * Notifies that route guidance of a route has started.
     */
    fun onRouteStarted()

    /**
     * Route guidance of a route has stopped.
     */
    fun onRouteStopped()

    /**
     * Notifies that a destination was reached by a route.
     */
    fun onDestinationReached()

    /**
     * Notifies that a route was updated.
     *
     * @param route The route that has just been updated.
     * @param hasMajorChanges true in case of major changes, false otherwise.
     * @param routeSegmentIndex The current route segment index.
     */
    fun onRouteUpdated(route: Route, hasMajorChanges: Boolean, routeSegmentIndex: Int)

    /**
     * Notifies that we entered a new segment of the route while guidance.
     *
     * @param routeSegmentIndex The current route segment index.
     */
    fun onSegmentChanged(routeSegmentIndex: Int)

    /**
     * Notifies that the guiding state of the [Navigation] changes.
     *
     * @param state The state guiding is now in.
     */
    fun onGuidanceStateChanged(state: Guiding.GuidingState)

    /**
     * The current position has been updated.
     */
    fun onPositionUpdate(geoPosition: GeoPosition, routeSegmentIndex: Int)
}
