package com.torvatec.connride.navigation.tomtom.go.routeRestore

import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.WaypointPosition
import com.torvatec.connride.navigation.tomtom.go.routing.PlannedRoute2

/**
 * The route being guided: its calculation options, its waypoints still ahead (with the ids of the
 * stops the navigation library gave them) and the distance driven along it.
 */
class RouteStore {

    @Volatile
    private var options: RouteCalculationOptions? = null

    @Volatile
    var positions: List<WaypointPosition> = emptyList()
        private set

    @Volatile
    var distanceAlongRoute: Int = 0
        private set

    fun currentOptions(): RouteCalculationOptions? = options

    /** Keeps the route's options and its waypoints, each with the id of its stop on the route. */
    fun storeRoute(route: PlannedRoute2, distanceAlongRoute: Int) {
        options = route.routeCalculationOptions
        val stops = route.route.waypoints
        positions = (route.routeCalculationOptions?.waypoints ?: emptyList()).mapIndexed { index, position ->
            WaypointPosition(position, stops.getOrNull(index)?.id)
        }
        this.distanceAlongRoute = distanceAlongRoute
    }

    /** Keeps only [remaining] of the waypoints; tells whether any was dropped. */
    fun updateWaypoints(remaining: List<WaypointPosition>): Boolean {
        val kept = positions.filter { it in remaining }
        val removed = kept.size != positions.size
        positions = kept
        return removed
    }

    fun setDistanceAlongRoute(distance: Int) {
        distanceAlongRoute = distance
    }

    fun clearRoute() {
        options = null
        distanceAlongRoute = 0
    }

    fun clearWaypoints() {
        positions = emptyList()
    }
}
