/*
 * Dispatches route clicks to the map fragment by the clicked part: departure, destination, a
 * waypoint by index, or the route tube resolved to a route by its id. It returns true once
 * dispatched, and false for other parts, a rejected waypoint index or an unknown route id.
 */
package com.torvatec.connride.navigation.tomtom.view.internal

import com.torvatec.connride.navigation.tomtom.map.MapFragmentTomTom
import com.obsatro.navkit.map.RouteObjectClicked
import com.obsatro.navkit.map.extension.routes.RouteExtensionRouteClickEvent
import com.obsatro.navkit.map.extension.routes.RouteExtensionRouteClickListener

internal class RouteClickHandler(private val mMapFragment: MapFragmentTomTom) : RouteExtensionRouteClickListener() {
    override fun onRouteClick(routeExtensionRouteClickEvent: RouteExtensionRouteClickEvent): Boolean {
        when (routeExtensionRouteClickEvent.routeObjectClicked) {
            RouteObjectClicked.kDeparture -> mMapFragment.onDepartureClicked()

            RouteObjectClicked.kDestination -> mMapFragment.onDestinationClicked()

            RouteObjectClicked.kWaypoint -> {
                val waypointIndex = routeExtensionRouteClickEvent.waypointIndex
                // The index is narrowed with toInt below, so negatives and values at or above
                // Int.MAX_VALUE are rejected first.
                if (waypointIndex < 0 || waypointIndex >= Int.MAX_VALUE) {
                    return false
                } else {
                    mMapFragment.onWaypointClicked(waypointIndex.toInt())
                }
            }

            RouteObjectClicked.kRouteTube -> {
                val route = mMapFragment.findRoute(routeExtensionRouteClickEvent.routeId.toLong()) ?: return false
                mMapFragment.onRouteClicked(route)
            }

            else -> return false
        }
        return true
    }
}
