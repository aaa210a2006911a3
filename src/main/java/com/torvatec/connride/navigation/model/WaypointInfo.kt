package com.torvatec.connride.navigation.model

import java.io.Serializable

/**
 * What is known of one waypoint of a route: the distance (m) and time (s) still to drive to it,
 * its distance from the start, the traffic delay on the way, its position and its index among
 * the route's waypoints.
 */
data class WaypointInfo @JvmOverloads constructor(
    val remainingDistance: Int = 0,
    val endDistanceFromStart: Int = 0,
    val remainingTime: Int = 0,
    val remainingTrafficDelay: Int = 0,
    val position: WaypointPosition = WaypointPosition(GeoPosition.INVALID),
    val isNew: Boolean = false,
    val index: Int = 0
) : Serializable {
    val routeIndex: Int get() = index

    /** The waypoint's offset along the route. */
    fun offset(): Int = endDistanceFromStart
}
