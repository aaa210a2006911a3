package com.torvatec.connride.utils.extensions

import com.torvatec.connride.generated.PlannedRouteProtos
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.persistence.room.entity.PlannedTrack

/**
 * Null and any source not listed here fall back to IMPORTED, so a route without a source is stored
 * as an imported track.
 */
fun PlannedRouteProtos.PlannedRoute.Source?.toPlannedTrackSource(): PlannedTrack.Source =
    when (this) {
        PlannedRouteProtos.PlannedRoute.Source.PLANNED -> PlannedTrack.Source.PLANNED
        PlannedRouteProtos.PlannedRoute.Source.IMPORTED_AS_WAYPOINTS -> PlannedTrack.Source.IMPORTED_AS_WAYPOINTS
        else -> PlannedTrack.Source.IMPORTED
    }

/**
 * Null or unlisted levels become ALLOW, meaning a missing setting puts no restriction on the
 * route.
 */
private fun PlannedRouteProtos.RouteSettings.AvoidanceLevel?.toRouteAvoidanceLevel() =
    when (this) {
        PlannedRouteProtos.RouteSettings.AvoidanceLevel.AVOID -> RouteCalculationOptions.RouteAvoidances.Level.AVOID
        PlannedRouteProtos.RouteSettings.AvoidanceLevel.FORBID -> RouteCalculationOptions.RouteAvoidances.Level.FORBID
        else -> RouteCalculationOptions.RouteAvoidances.Level.ALLOW
    }

/**
 * Null or unlisted amounts fall back to medium windingness.
 */
private fun PlannedRouteProtos.RouteSettings.CurvynessAmount?.toWindingness() =
    when (this) {
        PlannedRouteProtos.RouteSettings.CurvynessAmount.CURVYNESS_LOW -> RouteCalculationOptions.Windingness.WINDINGNESS_LOW
        PlannedRouteProtos.RouteSettings.CurvynessAmount.CURVYNESS_HIGH -> RouteCalculationOptions.Windingness.WINDINGNESS_HIGH
        else -> RouteCalculationOptions.Windingness.WINDINGNESS_MEDIUM
    }

private fun PlannedRouteProtos.RouteSettings.HillinessAmount?.toHilliness() =
    when (this) {
        PlannedRouteProtos.RouteSettings.HillinessAmount.HILLINESS_AVOID -> RouteCalculationOptions.Hilliness.AVOID
        PlannedRouteProtos.RouteSettings.HillinessAmount.HILLINESS_PREFER -> RouteCalculationOptions.Hilliness.PREFER
        else -> RouteCalculationOptions.Hilliness.IGNORE
    }

/**
 * Null or unlisted route types fall back to the fastest route.
 */
private fun PlannedRouteProtos.RouteSettings.RouteType?.toRouteOptimization() =
    when (this) {
        PlannedRouteProtos.RouteSettings.RouteType.SHORTEST -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
        PlannedRouteProtos.RouteSettings.RouteType.CURVY -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY
        PlannedRouteProtos.RouteSettings.RouteType.ECO -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO
        else -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
    }

fun PlannedRouteProtos.RouteSettings.toRouteCalculationOptions(): RouteCalculationOptions {
    val builder = RouteCalculationOptions.RouteCalculationOptionsBuilder()
    // The arguments are positional: motorways, ferries, tunnels, toll roads, dirt roads. All five
    // have the same type, so swapping two still compiles.
    val avoidances = RouteCalculationOptions.RouteAvoidances(
        avoidMotorways.toRouteAvoidanceLevel(),
        avoidFerries.toRouteAvoidanceLevel(),
        avoidTunnels.toRouteAvoidanceLevel(),
        avoidTollRoads.toRouteAvoidanceLevel(),
        avoidDirtRoads.toRouteAvoidanceLevel()
    )
    builder.setRouteAvoidances(avoidances)
    builder.setRouteOptimization(routeType.toRouteOptimization())
    builder.setWindingness(curvynessAmount.toWindingness())
    builder.setTransportMode(transportMode.toTransportMode())
    // This flag is inverted: trafficEnabled true means traffic is not ignored.
    builder.setIgnoreTraffic(!trafficEnabled)
    builder.setHilliness(hilliness.toHilliness())
    return builder.build()
}

/**
 * Only PEDESTRIAN maps specially; null and every other mode become VEHICLE.
 */
private fun PlannedRouteProtos.RouteSettings.TransportMode?.toTransportMode() = when (this) {
    PlannedRouteProtos.RouteSettings.TransportMode.PEDESTRIAN -> RouteCalculationOptions.TransportMode.PEDESTRIAN
    else -> RouteCalculationOptions.TransportMode.VEHICLE
}
