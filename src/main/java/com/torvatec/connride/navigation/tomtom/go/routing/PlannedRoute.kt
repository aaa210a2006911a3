/*
 * Adapts a route planned by the navigation SDK to the app's Route model. The constructor fixes the
 * remaining distance and time to the whole route and builds the waypoint infos from the stops
 * between departure and arrival. The getters then read length, duration and shape from the SDK
 * route on every call. Maneuvers come from the route stops, not from turn instructions;
 * instruction ids are looked up only by indexOfInstruction.
 */
package com.torvatec.connride.navigation.tomtom.go.routing

import com.torvatec.connride.navigation.component.GuidingComponent
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Maneuver
import com.torvatec.connride.navigation.model.ManeuverPhase
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.WaypointInfo
import com.torvatec.connride.navigation.model.WaypointPosition
import com.torvatec.connride.navigation.tomtom.go.util.toGeoPosition
import com.obsatro.sdk.routing.options.RoutePlanningOptions

/**
 * A route planned by the navigation SDK, seen as the app's [Route]: its length, duration and shape
 * come from the SDK route; its maneuvers are the route's stops (depart, waypoints, arrive), whose
 * waypoints are also its waypoint infos.
 */
class PlannedRoute(
    val route: com.obsatro.sdk.routing.route.Route,
    val planningOptions: RoutePlanningOptions,
    routeCalculationOptions: RouteCalculationOptions?
) : Route(), GuidingComponent.InstructionIds {

    init {
        // The options may be null, for example when none came with the planned route.
        this.routeCalculationOptions = routeCalculationOptions
        // Nothing has been driven yet, so the remaining distance and time start as the whole
        // length and duration.
        remainingDistance = length
        remainingTime = duration
        // the stops between departure and arrival, numbered as the maneuvers number them; the time
        // is what remains from the waypoint to the destination
        waypointInfos = route.routeStops.drop(1).dropLast(1).mapIndexed { index, stop ->
            val offset = stop.routeOffset.inMeters().toInt()
            // The remaining time is the route's time scaled by the share of length still ahead.
            // For 3600 s, 100000 m and a stop at 25000 m this is 3600 * 75000 / 100000 = 2700 s.
            // The product is taken in Long because it can pass Int's range on long routes. A route
            // of length 0 gives 0. Index is index + 1 because stop 0 is the departure.
            WaypointInfo(offset, offset, if (length > 0) (duration.toLong() * (length - offset) / length).toInt() else 0,
                position = WaypointPosition(stop.place.coordinate.toGeoPosition(), stop.id), index = index + 1)
        }
    }

    fun tomTomRoute(): com.obsatro.sdk.routing.route.Route = route

    override fun getLength(): Int = route.summary.length.inMeters().toInt()

    override fun getDuration(): Int = route.summary.travelTime.inWholeSeconds.toInt()

    override fun getPointCount(): Int = route.routePoints.size

    override fun positionAt(index: Int): GeoPosition? = route.routePoints.getOrNull(index)?.coordinate?.toGeoPosition()

    /**
     * With next set, the stop after index is read. An index outside the stops gives null. A route
     * with a single stop reports it as DEPART, because the first branch is checked before the
     * last.
     */
    override fun maneuverAt(index: Int, next: Boolean): Maneuver? {
        val stops = route.routeStops
        val stop = stops.getOrNull(if (next) index + 1 else index) ?: return null
        val stopIndex = stops.indexOf(stop)
        val action = when (stopIndex) {
            0 -> Maneuver.Action.DEPART
            stops.size - 1 -> Maneuver.Action.ARRIVE
            else -> Maneuver.Action.VIA_POINT_REACHED
        }
        val offset = stop.routeOffset.inMeters().toInt()
        // The last stop has no stop after it, so its distance to the next maneuver is 0.
        val nextOffset = stops.getOrNull(stopIndex + 1)?.routeOffset?.inMeters()?.toInt() ?: offset
        val position = stop.place.coordinate.toGeoPosition()
        // Every stop maneuver reports right-hand driving, no phase and no lanes.
        return Maneuver(
            stopIndex, offset, nextOffset - offset, null, stop.place.address?.streetName, null, 0,
            action, action, action, emptyList(), Maneuver.DrivingSide.RIGHT, ManeuverPhase.NONE, 0,
            position.latitudeMicroDegrees, position.longitudeMicroDegrees
        )
    }

    /**
     * Gives -1 when no instruction has the id.
     */
    override fun indexOfInstruction(id: Any): Int = route.instructions.indexOfFirst { it.id == id }

    /**
     * Uses the upper 64 bits of the route id's UUID as the handle.
     */
    override fun routeHandle(): Long = route.id.id.mostSignificantBits

    override fun toString(): String = "PlannedRoute(route=$route)"
}
