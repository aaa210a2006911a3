/*
 * Serializable place extension that stores a waypoint icon under the serial name "Waypoint",
 * defaulting to DEFAULT.
 */
package com.torvatec.connride.persistence.room.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Waypoint")
data class WaypointPlaceExtension(
    val waypointIcon: Waypoint.WaypointIcon? = Waypoint.WaypointIcon.DEFAULT,
) : PlaceExtension()
