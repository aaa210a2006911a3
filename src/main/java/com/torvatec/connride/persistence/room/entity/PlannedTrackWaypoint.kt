/*
 * Stores a planned track's waypoint, with an optional title and address, as a Room row.
 */
package com.torvatec.connride.persistence.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * Deleting the parent PlannedTrack deletes these rows too, and the same coordinates twice on one
 * track collide on this key.
 */
@Entity(primaryKeys = ["plannedTrackId", "latitude", "longitude"],
    foreignKeys = [ForeignKey(entity = PlannedTrack::class, parentColumns = ["id"], childColumns = ["plannedTrackId"], onDelete = ForeignKey.CASCADE)])
data class PlannedTrackWaypoint(
    val id: Long = 0,
    @ColumnInfo(index = true)
    val plannedTrackId: Long,
    val latitude: Double,
    val longitude: Double,
    val title: String? = null,
    val address: String? = null
)
