package com.torvatec.connride.navigation.model

import java.io.Serializable

/**
 * What is known of a waypoint of a route: its [index] among the waypoints, its [position] and the
 * distance (meters) and time (seconds) left to reach it.
 */
data class WaypointInfo(
    val index: Int,
    val position: GeoPosition? = null,
    val remainingDistance: Int = 0,
    val remainingTime: Int = 0
) : Serializable
