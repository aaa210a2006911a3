package com.torvatec.connride.domain.navigation.skipwaypoint

/**
 * Skips the next waypoint of the active route.
 */
interface SkipWaypointUseCase {

    /**
     * Recalculates the active route without its next waypoint; does nothing when none is left.
     */
    fun skipWaypoint()
}
