// Stand-in for the navigation SDK's planned route (com.obsatro.sdk.routing.route): the route,
// its stops, points and summary as the stand-in planner builds them.
package com.obsatro.sdk.routing.route

import com.obsatro.quantity.Distance
import com.obsatro.sdk.location.GeoPoint
import com.obsatro.sdk.location.Place
import java.util.UUID
import kotlin.time.Duration

data class RouteId(val id: UUID = UUID.randomUUID())

data class RouteStopId(val id: UUID = UUID.randomUUID())

data class RouteStop(val id: RouteStopId, val place: Place, val routeOffset: Distance)

data class RoutePoint(val coordinate: GeoPoint, val routeOffset: Distance, val travelTime: Duration)

data class Summary(val length: Distance, val travelTime: Duration, val trafficDelay: Duration = Duration.ZERO)

/** One instruction the stand-in gives: at each stop of the route (depart, waypoint, arrive). */
data class Instruction(val id: UUID, val routeOffset: Distance, val stop: RouteStop)

class Route(
    val id: RouteId,
    val summary: Summary,
    val routePoints: List<RoutePoint>,
    val routeStops: List<RouteStop>,
    val instructions: List<Instruction>
) {
    val geometry: List<GeoPoint> get() = routePoints.map { it.coordinate }
    val origin: RouteStop get() = routeStops.first()
    val destination: RouteStop get() = routeStops.last()
    val waypoints: List<RouteStop> get() = routeStops.subList(1, routeStops.size - 1)

    override fun toString() = "Route(id=$id, length=${summary.length}, travelTime=${summary.travelTime}, stops=${routeStops.size})"
}
