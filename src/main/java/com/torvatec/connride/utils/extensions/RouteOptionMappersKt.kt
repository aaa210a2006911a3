/*
 * Translates navigation route options into the generated RouteSettings enums, each constant to its
 * counterpart. Windingness, optimization and hilliness may be null and then map to a default, so
 * callers can pass unset options straight in. The when expressions name every constant with no
 * else branch, so a constant added to a source type stops compilation until it is mapped here.
 */
package com.torvatec.connride.utils.extensions

import com.torvatec.connride.generated.PlannedRouteProtos as TripProtos
import com.torvatec.connride.navigation.component.RouteCalculationOptions

fun RouteCalculationOptions.RouteAvoidances.Level.toAvoidanceLevel(): TripProtos.RouteSettings.AvoidanceLevel = when (this) {
    RouteCalculationOptions.RouteAvoidances.Level.ALLOW -> TripProtos.RouteSettings.AvoidanceLevel.ALLOW
    RouteCalculationOptions.RouteAvoidances.Level.AVOID -> TripProtos.RouteSettings.AvoidanceLevel.AVOID
    RouteCalculationOptions.RouteAvoidances.Level.FORBID -> TripProtos.RouteSettings.AvoidanceLevel.FORBID
}

/**
 * An unset windingness is sent as medium curvyness.
 */
fun RouteCalculationOptions.Windingness?.toCurvynessAmount(): TripProtos.RouteSettings.CurvynessAmount = when (this) {
    RouteCalculationOptions.Windingness.WINDINGNESS_LOW -> TripProtos.RouteSettings.CurvynessAmount.CURVYNESS_LOW
    RouteCalculationOptions.Windingness.WINDINGNESS_MEDIUM -> TripProtos.RouteSettings.CurvynessAmount.CURVYNESS_MEDIUM
    RouteCalculationOptions.Windingness.WINDINGNESS_HIGH -> TripProtos.RouteSettings.CurvynessAmount.CURVYNESS_HIGH
    null -> TripProtos.RouteSettings.CurvynessAmount.CURVYNESS_MEDIUM
}

/**
 * An unset optimization is sent as the fastest route.
 */
fun RouteCalculationOptions.RouteOptimization?.toRouteType(): TripProtos.RouteSettings.RouteType = when (this) {
    RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST -> TripProtos.RouteSettings.RouteType.FASTEST
    RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST -> TripProtos.RouteSettings.RouteType.SHORTEST
    RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY -> TripProtos.RouteSettings.RouteType.CURVY
    RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO -> TripProtos.RouteSettings.RouteType.ECO
    null -> TripProtos.RouteSettings.RouteType.FASTEST
}

/**
 * Transport mode has no null case, so the receiver must be set.
 */
fun RouteCalculationOptions.TransportMode.toTransportMode(): TripProtos.RouteSettings.TransportMode = when (this) {
    RouteCalculationOptions.TransportMode.VEHICLE -> TripProtos.RouteSettings.TransportMode.VEHICLE
    RouteCalculationOptions.TransportMode.PEDESTRIAN -> TripProtos.RouteSettings.TransportMode.PEDESTRIAN
}

/**
 * An unset hilliness is sent as HILLINESS_IGNORE, the same as IGNORE.
 */
fun RouteCalculationOptions.Hilliness?.toHillinessAmount(): TripProtos.RouteSettings.HillinessAmount = when (this) {
    RouteCalculationOptions.Hilliness.IGNORE -> TripProtos.RouteSettings.HillinessAmount.HILLINESS_IGNORE
    RouteCalculationOptions.Hilliness.AVOID -> TripProtos.RouteSettings.HillinessAmount.HILLINESS_AVOID
    RouteCalculationOptions.Hilliness.PREFER -> TripProtos.RouteSettings.HillinessAmount.HILLINESS_PREFER
    null -> TripProtos.RouteSettings.HillinessAmount.HILLINESS_IGNORE
}
