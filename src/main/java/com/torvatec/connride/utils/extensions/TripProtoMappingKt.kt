/*
 * Translates stored trip protobuf values into the app's own types: a planned route's source
 * becomes a PlannedTrack.Source, and a RouteSettings message becomes RouteCalculationOptions.
 * Small private mappers each turn one nullable proto enum into its counterpart.
 * toRouteCalculationOptions calls them field by field and feeds the results into a builder. Every
 * mapper sends null, and any value it does not list, to a single default.
 */
package com.torvatec.connride.utils.extensions

import com.torvatec.connride.generated.PlannedRouteProtos as TripProtos
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.persistence.room.entity.PlannedTrack

/**
 * Null and any source other than PLANNED or IMPORTED_AS_WAYPOINTS, such as an unset field, come
 * out as IMPORTED.
 */
fun TripProtos.PlannedRoute.Source?.toPlannedTrackSource(): PlannedTrack.Source =
    when (this) {
        TripProtos.PlannedRoute.Source.PLANNED -> PlannedTrack.Source.PLANNED
        TripProtos.PlannedRoute.Source.IMPORTED_AS_WAYPOINTS -> PlannedTrack.Source.IMPORTED_AS_WAYPOINTS
        else -> PlannedTrack.Source.IMPORTED
    }

/**
 * Null or unlisted levels fall back to ALLOW.
 */
private fun TripProtos.RouteSettings.AvoidanceLevel?.toRouteAvoidanceLevel() =
    when (this) {
        TripProtos.RouteSettings.AvoidanceLevel.AVOID -> RouteCalculationOptions.RouteAvoidances.Level.AVOID
        TripProtos.RouteSettings.AvoidanceLevel.FORBID -> RouteCalculationOptions.RouteAvoidances.Level.FORBID
        else -> RouteCalculationOptions.RouteAvoidances.Level.ALLOW
    }

/**
 * Defaults to WINDINGNESS_MEDIUM when the amount is null or neither LOW nor HIGH.
 */
private fun TripProtos.RouteSettings.CurvynessAmount?.toWindingness() =
    when (this) {
        TripProtos.RouteSettings.CurvynessAmount.CURVYNESS_LOW -> RouteCalculationOptions.Windingness.WINDINGNESS_LOW
        TripProtos.RouteSettings.CurvynessAmount.CURVYNESS_HIGH -> RouteCalculationOptions.Windingness.WINDINGNESS_HIGH
        else -> RouteCalculationOptions.Windingness.WINDINGNESS_MEDIUM
    }

/**
 * Anything other than AVOID or PREFER, null included, maps to IGNORE.
 */
private fun TripProtos.RouteSettings.HillinessAmount?.toHilliness() =
    when (this) {
        TripProtos.RouteSettings.HillinessAmount.HILLINESS_AVOID -> RouteCalculationOptions.Hilliness.AVOID
        TripProtos.RouteSettings.HillinessAmount.HILLINESS_PREFER -> RouteCalculationOptions.Hilliness.PREFER
        else -> RouteCalculationOptions.Hilliness.IGNORE
    }

/**
 * FASTEST is the fallback for null and for any route type besides SHORTEST, CURVY and ECO.
 */
private fun TripProtos.RouteSettings.RouteType?.toRouteOptimization() =
    when (this) {
        TripProtos.RouteSettings.RouteType.SHORTEST -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
        TripProtos.RouteSettings.RouteType.CURVY -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY
        TripProtos.RouteSettings.RouteType.ECO -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO
        else -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
    }

fun TripProtos.RouteSettings.toRouteCalculationOptions(): RouteCalculationOptions {
    val builder = RouteCalculationOptions.RouteCalculationOptionsBuilder()
    // The five levels are passed by position and share one type, so their order decides which
    // avoidance each one lands in; swapping two lines would still compile.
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
    // The proto stores whether traffic is used, but the builder takes the opposite flag, so
    // trafficEnabled true gives setIgnoreTraffic(false).
    builder.setIgnoreTraffic(!trafficEnabled)
    builder.setHilliness(hilliness.toHilliness())
    return builder.build()
}

/**
 * Only PEDESTRIAN is kept; null and every other mode become VEHICLE.
 */
private fun TripProtos.RouteSettings.TransportMode?.toTransportMode() = when (this) {
    TripProtos.RouteSettings.TransportMode.PEDESTRIAN -> RouteCalculationOptions.TransportMode.PEDESTRIAN
    else -> RouteCalculationOptions.TransportMode.VEHICLE
}
