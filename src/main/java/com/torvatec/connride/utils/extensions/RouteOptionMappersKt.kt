package com.torvatec.connride.utils.extensions

import com.torvatec.connride.generated.PlannedRouteProtos
import com.torvatec.connride.navigation.component.RouteCalculationOptions

/**
 * This when has no else, so adding a Level constant won't compile until it is mapped here.
 */
fun RouteCalculationOptions.RouteAvoidances.Level.toAvoidanceLevel(): PlannedRouteProtos.RouteSettings.AvoidanceLevel = when (this) {
    RouteCalculationOptions.RouteAvoidances.Level.ALLOW -> PlannedRouteProtos.RouteSettings.AvoidanceLevel.ALLOW
    RouteCalculationOptions.RouteAvoidances.Level.AVOID -> PlannedRouteProtos.RouteSettings.AvoidanceLevel.AVOID
    RouteCalculationOptions.RouteAvoidances.Level.FORBID -> PlannedRouteProtos.RouteSettings.AvoidanceLevel.FORBID
}

/**
 * A null receiver maps to CURVYNESS_MEDIUM. Each enum constant needs its own branch.
 */
fun RouteCalculationOptions.Windingness?.toCurvynessAmount(): PlannedRouteProtos.RouteSettings.CurvynessAmount = when (this) {
    RouteCalculationOptions.Windingness.WINDINGNESS_LOW -> PlannedRouteProtos.RouteSettings.CurvynessAmount.CURVYNESS_LOW
    RouteCalculationOptions.Windingness.WINDINGNESS_MEDIUM -> PlannedRouteProtos.RouteSettings.CurvynessAmount.CURVYNESS_MEDIUM
    RouteCalculationOptions.Windingness.WINDINGNESS_HIGH -> PlannedRouteProtos.RouteSettings.CurvynessAmount.CURVYNESS_HIGH
    null -> PlannedRouteProtos.RouteSettings.CurvynessAmount.CURVYNESS_MEDIUM
}

/**
 * A null receiver defaults to FASTEST.
 */
fun RouteCalculationOptions.RouteOptimization?.toRouteType(): PlannedRouteProtos.RouteSettings.RouteType = when (this) {
    RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST -> PlannedRouteProtos.RouteSettings.RouteType.FASTEST
    RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST -> PlannedRouteProtos.RouteSettings.RouteType.SHORTEST
    RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY -> PlannedRouteProtos.RouteSettings.RouteType.CURVY
    RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO -> PlannedRouteProtos.RouteSettings.RouteType.ECO
    null -> PlannedRouteProtos.RouteSettings.RouteType.FASTEST
}

/**
 * The receiver is non-null and the when is exhaustive, so every TransportMode needs a branch.
 */
fun RouteCalculationOptions.TransportMode.toTransportMode(): PlannedRouteProtos.RouteSettings.TransportMode = when (this) {
    RouteCalculationOptions.TransportMode.VEHICLE -> PlannedRouteProtos.RouteSettings.TransportMode.VEHICLE
    RouteCalculationOptions.TransportMode.PEDESTRIAN -> PlannedRouteProtos.RouteSettings.TransportMode.PEDESTRIAN
}

/**
 * A null receiver maps to HILLINESS_IGNORE, the same as IGNORE.
 */
fun RouteCalculationOptions.Hilliness?.toHillinessAmount(): PlannedRouteProtos.RouteSettings.HillinessAmount = when (this) {
    RouteCalculationOptions.Hilliness.IGNORE -> PlannedRouteProtos.RouteSettings.HillinessAmount.HILLINESS_IGNORE
    RouteCalculationOptions.Hilliness.AVOID -> PlannedRouteProtos.RouteSettings.HillinessAmount.HILLINESS_AVOID
    RouteCalculationOptions.Hilliness.PREFER -> PlannedRouteProtos.RouteSettings.HillinessAmount.HILLINESS_PREFER
    null -> PlannedRouteProtos.RouteSettings.HillinessAmount.HILLINESS_IGNORE
}
