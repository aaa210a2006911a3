package com.torvatec.connride.domain.navigation.alternative

/**
 * Where the alternative routes lead: to the route's destination or only to its next waypoint
 * (after which the rest of the route follows).
 */
enum class AlternativeRouteMode {
    TO_DESTINATION,
    TO_NEXT_WAYPOINT
}
