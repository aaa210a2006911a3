package com.torvatec.connride.navigation.tomtom.go.routeRestore

import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.WaypointPosition
import com.torvatec.connride.navigation.model.toGeocodedPosition
import com.torvatec.connride.navigation.tomtom.go.routing.PlannedRoute

/**
 * The route being guided: its calculation options, its waypoints still ahead (with the ids of the
 * stops the navigation library gave them) and the distance driven along it. All of it is also
 * saved in the route-restore preferences, so the options outlive a restart of the app.
 */
class RouteStore(private val preferences: RouteCalculationOptionsPreferenceHelper = RouteCalculationOptionsPreferenceHelper) {

    @Volatile
    private var options: RouteCalculationOptions? = null

    @Volatile
    var positions: List<WaypointPosition> = emptyList()
        private set

    @Volatile
    var distanceAlongRoute: Int = 0
        private set

    /** The guided route's options, or those saved before the app was restarted. */
    fun currentOptions(): RouteCalculationOptions? = options ?: preferences.getCalculationOptions()

    /** Keeps the route's options and its waypoints, each with the id of its stop on the route. */
    fun storeRoute(route: PlannedRoute, distanceAlongRoute: Int) {
        val routeOptions = route.routeCalculationOptions ?: return
        options = routeOptions
        val stops = route.route.waypoints
        positions = routeOptions.waypoints.mapIndexed { index, position -> WaypointPosition(position, stops.getOrNull(index)?.id) }
        this.distanceAlongRoute = distanceAlongRoute
        preferences.saveCalculationOptions(
            routeOptions.copy(start = routeOptions.start.toGeocodedPosition(), destination = routeOptions.destination.toGeocodedPosition())
        )
        preferences.saveRemainingWaypoints(positions)
        preferences.saveRouteGeoPoints((0 until route.pointCount).mapNotNull { route.positionAt(it) })
        preferences.saveRouteOffset(distanceAlongRoute)
    }

    /** Keeps only [remaining] of the waypoints; tells whether any was dropped. */
    fun updateWaypoints(remaining: List<WaypointPosition>): Boolean {
        val kept = positions.filter { it in remaining }
        val passed = positions.filter { it !in remaining }
        val removed = passed.isNotEmpty()
        positions = kept
        if (removed) {
            preferences.saveRemainingWaypoints(kept)
            preferences.savePassedWaypoints(preferences.getPassedWaypoints() + passed)
        }
        return removed
    }

    fun setDistanceAlongRoute(distance: Int) {
        distanceAlongRoute = distance
        preferences.saveRouteOffset(distance)
    }

    fun clearRoute() {
        options = null
        distanceAlongRoute = 0
        preferences.clearCalculationOptions()
        preferences.clearRouteGeoPoints()
        preferences.clearRouteOffset()
    }

    fun clearWaypoints() {
        positions = emptyList()
        preferences.clearRemainingWaypoints()
        preferences.clearPassedWaypoints()
    }
}
