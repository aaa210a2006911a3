/*
 * Stores one coordinate of a planned track as a Room row linked to its PlannedTrack.
 */
package com.torvatec.connride.persistence.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * The key excludes id, so the same coordinates twice on one track collide.
 */
@Entity(primaryKeys = ["plannedTrackId", "latitude", "longitude"],
    foreignKeys = [ForeignKey(entity = PlannedTrack::class, parentColumns = ["id"], childColumns = ["plannedTrackId"], onDelete = ForeignKey.CASCADE)])
data class PlannedTrackTrackpoint(
    val id: Long = 0,
    @ColumnInfo(index = true)
    val plannedTrackId: Long,
    val latitude: Double,
    val longitude: Double
)
