package com.torvatec.connride.domain.navigation.alternative

/** What a route calculation is for: the route itself, its alternatives, or skipping a waypoint. */
enum class RouteCalculationType {
    DEFAULT,
    ALTERNATIVE_ROUTE,
    SKIP_WAYPOINT
}
