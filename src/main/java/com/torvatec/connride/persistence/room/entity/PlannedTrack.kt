/*
 * Holds a route track's metadata with defaults, so it can be built with no arguments; creation
 * time defaults to the moment of construction.
 */
package com.torvatec.connride.persistence.room.entity

import com.torvatec.connride.navigation.component.RouteCalculationOptions
import java.util.Date

data class PlannedTrack(
    val id: Long = 0L,
    val title: String? = null,
    val source:
    Source = Source.IMPORTED,
    val created: Date = Date(),
    val estimatedLengthInMeters: Long = 0L,
    val estimatedDurationInSeconds: Long = 0L,
    val options: RouteCalculationOptions? = null,
    val uniqueId: String? = null,
    val cloudVersion: Int? = null,
    var isSynced: Boolean = false,
    var filename: String? = null,
    var filesize: Int? = null
) {
    /**
     * Each source carries a fixed integer code, 1 to 3, for storage.
     */
    enum class Source(val value: Int) {
        IMPORTED(1), PLANNED(2), IMPORTED_AS_WAYPOINTS(3);
    }
}
