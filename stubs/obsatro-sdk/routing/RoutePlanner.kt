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

    /**
     * The callback runs before this returns, and the Cancellable returned does nothing, so
     * cancelling has nothing to stop; the SDK plans asynchronously.
     */
    override fun planRoute(options: RoutePlanningOptions, callback: RoutePlanningCallback): Cancellable {
        val itinerary = options.itinerary
        val stops = listOf(itinerary.origin) + itinerary.waypoints + itinerary.destination
        val supporting = options.routeLegOptions.flatMap { it.supportingPoints }
        if (stops.any { !it.place.coordinate.isValid() } || supporting.any { !it.isValid() }) {
            callback.onFailure(RoutingFailure.BadInputFailure("Coordinates out of range"))
            return Cancellable {}
        }
        // The route itself, then each alternative the options ask for: the same stops with one
        // detour point beside the middle of the longest leg, on alternating sides, further out each
        // time, so every alternative is a plainly longer route.
        val path = listOf(stops.first().place.coordinate to stops.first().place) +
            supporting.map { it to null } + stops.drop(1).map { it.place.coordinate to it.place }
        // Only maxAlternatives counts here: a value of 2 gives the range 0..2, so this builds the
        // route plus two detoured ones, three in all. The alternative type and the minimum
        // deviation distance and time are ignored.
        val routes = (0..(options.alternativeRoutesOptions?.maxAlternatives ?: 0)).map { alternative ->
            buildRoute(if (alternative == 0) path else withDetour(path, alternative), options.vehicle.averageSpeedKmh / 3.6)
        }
        routes.forEach(callback::onRoutePlanned)
        callback.onSuccess(RoutePlanningResponse(routes))
        return Cancellable {}
    }

    private fun buildRoute(path: List<Pair<GeoPoint, Place?>>, metersPerSecond: Double): Route {
        val points = mutableListOf<RoutePoint>()
        val routeStops = mutableListOf<RouteStop>()
        var offset = 0.0
        var previous: GeoPoint? = null
        for ((point, stop) in path) {
            previous?.let { offset += it.distanceTo(point).inMeters() }
            points += RoutePoint(point, Distance.meters(offset), (offset / metersPerSecond).seconds)
            previous = point
            if (stop != null) routeStops += RouteStop(RouteStopId(), stop, Distance.meters(offset))
        }
        return Route(
            id = RouteId(),
            summary = Summary(Distance.meters(offset), (offset / metersPerSecond).seconds),
            routePoints = points,
            routeStops = routeStops,
            instructions = routeStops.map { Instruction(UUID.randomUUID(), it.routeOffset, it) }
        )
    }

    private fun withDetour(path: List<Pair<GeoPoint, Place?>>, alternative: Int): List<Pair<GeoPoint, Place?>> {
        val leg = (1 until path.size).maxByOrNull { path[it - 1].first.distanceTo(path[it].first).inMeters() } ?: return path
        val from = path[leg - 1].first
        val to = path[leg].first
        val scale = Math.cos(Math.toRadians((from.latitude + to.latitude) / 2))
        val dx = (to.longitude - from.longitude) * scale
        val dy = to.latitude - from.latitude
        val side = if (alternative % 2 == 1) 1 else -1
        val out = side * (0.15 + 0.15 * alternative)
        val detour = GeoPoint((from.latitude + to.latitude) / 2 + out * dx, (from.longitude + to.longitude) / 2 - out * dy / scale)
        return path.subList(0, leg) + (detour to null) + path.subList(leg, path.size)
    }

    private fun GeoPoint.isValid() = latitude in -90.0..90.0 && longitude in -180.0..180.0
}

