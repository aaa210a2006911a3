// Stand-in for the navigation SDK's route planner (com.obsatro.sdk.routing), whose routing engine
// can't be had: a route is the straight legs between the itinerary points (and the supporting points
// of a leg, when given), each with its great-circle length; travel times come from the vehicle's
// average speed. Traffic, avoidances and route types change nothing here.
package com.obsatro.sdk.routing

import com.obsatro.quantity.Distance
import com.obsatro.sdk.common.Cancellable
import com.obsatro.sdk.location.GeoPoint
import com.obsatro.sdk.location.Place
import com.obsatro.sdk.routing.options.RoutePlanningOptions
import com.obsatro.sdk.routing.route.Instruction
import com.obsatro.sdk.routing.route.Route
import com.obsatro.sdk.routing.route.RouteId
import com.obsatro.sdk.routing.route.RoutePoint
import com.obsatro.sdk.routing.route.RouteStop
import com.obsatro.sdk.routing.route.RouteStopId
import com.obsatro.sdk.routing.route.Summary
import java.util.UUID
import kotlin.time.Duration.Companion.seconds

data class RoutePlanningResponse(val routes: List<Route>)

sealed class RoutingFailure(val message: String) {
    class NetworkFailure(message: String) : RoutingFailure(message)
    class NoRouteFoundFailure(message: String) : RoutingFailure(message)
    class MapMatchingFailure(message: String) : RoutingFailure(message)
    class UnknownFailure(message: String) : RoutingFailure(message)
    class InternalFailure(message: String) : RoutingFailure(message)
    class DeserializationFailure(message: String) : RoutingFailure(message)
    class BadInputFailure(message: String) : RoutingFailure(message)

    override fun toString() = "${javaClass.simpleName}($message)"
}

interface RoutePlanningCallback {
    fun onSuccess(result: RoutePlanningResponse)
    fun onFailure(failure: RoutingFailure)
    fun onRoutePlanned(route: Route) {}
}

interface RoutePlanner {
    fun planRoute(options: RoutePlanningOptions, callback: RoutePlanningCallback): Cancellable

    companion object {
        fun create(): RoutePlanner = StraightLineRoutePlanner()
    }
}

internal class StraightLineRoutePlanner : RoutePlanner {

    override fun planRoute(options: RoutePlanningOptions, callback: RoutePlanningCallback): Cancellable {
        val itinerary = options.itinerary
        val stops = listOf(itinerary.origin) + itinerary.waypoints + itinerary.destination
        val supporting = options.routeLegOptions.flatMap { it.supportingPoints }
        if (stops.any { !it.place.coordinate.isValid() } || supporting.any { !it.isValid() }) {
            callback.onFailure(RoutingFailure.BadInputFailure("Coordinates out of range"))
            return Cancellable {}
        }
        val metersPerSecond = options.vehicle.averageSpeedKmh / 3.6
        val points = mutableListOf<RoutePoint>()
        val routeStops = mutableListOf<RouteStop>()
        var offset = 0.0
        var previous: GeoPoint? = null
        fun addPoint(point: GeoPoint) {
            previous?.let { offset += it.distanceTo(point).inMeters() }
            points += RoutePoint(point, Distance.meters(offset), (offset / metersPerSecond).seconds)
            previous = point
        }
        stops.forEachIndexed { index, stop ->
            addPoint(stop.place.coordinate)
            routeStops += RouteStop(RouteStopId(), stop.place, Distance.meters(offset))
            // A leg's supporting points (a track) lie between the origin and the next stop.
            if (index == 0) supporting.forEach(::addPoint)
        }
        val route = Route(
            id = RouteId(),
            summary = Summary(Distance.meters(offset), (offset / metersPerSecond).seconds),
            routePoints = points,
            routeStops = routeStops,
            instructions = routeStops.map { Instruction(UUID.randomUUID(), it.routeOffset, it) }
        )
        callback.onRoutePlanned(route)
        callback.onSuccess(RoutePlanningResponse(listOf(route)))
        return Cancellable {}
    }

    private fun GeoPoint.isValid() = latitude in -90.0..90.0 && longitude in -180.0..180.0
}

