/*
 * Holds a recorded track's summary and derives its display title, average speed and the speed and
 * distance categories once, when the object is built, so copy() recomputes them from the new
 * fields. Equality and hashing skip uniqueId and cloudVersion, so two copies that differ only in
 * those cloud fields compare equal.
 */
package com.torvatec.connride.persistence.room.entity

import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.TripDistance
import java.util.Date
import java.util.Objects

/**
 * Data class holding the general basic info of a recorded track
 */
data class RecordedTrack(
        val id: Long = 0,
        val bikeId: Long? = null,
        val created: Date = Date(),
        val finished: Date? = null,
        val lengthInMeters: Long = 0L,
        val favorite: Boolean = false,
        val defaultTitle: String? = null,
        val customTitle: String? = null,
        val durationInSeconds: Long = 0L,
        val uniqueId: String? = null,
        val cloudVersion: Int? = null,
        var isSynced: Boolean = false
) {
    // Title is the custom title, falling back to the default title
    val title: String = when {
        // Blank strings also fall back, so a custom title of "  " with a default of "Ride" gives
        // "Ride".
        !customTitle.isNullOrBlank() -> customTitle
        !defaultTitle.isNullOrBlank() -> defaultTitle
        else -> ""
    }

    // Average speed in meters per second
    val averageSpeed = if (durationInSeconds > 0L) lengthInMeters.toFloat() / durationInSeconds.toFloat() else 0f

    /**
     * Average speed is 0 when the duration is 0, which avoids dividing by zero; 1000 m over 200 s
     * gives 5 m/s.
     */
    val averageSpeedCategory = Speed.factory.fromMetersPerSecond(averageSpeed)
    val lengthCategory = TripDistance.factory.ofMeters(lengthInMeters)

    // uniqueId and cloudVersion are not compared
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Matches only objects of exactly the same runtime class.
        if (other === null || other::class.java != this::class.java) return false

        val rhs = other as RecordedTrack

        if (this.id != rhs.id) return false
        if (this.bikeId != rhs.bikeId) return false
        if (this.created != rhs.created) return false
        if (this.finished != rhs.finished) return false
        if (this.lengthInMeters != rhs.lengthInMeters) return false
        if (this.favorite != rhs.favorite) return false
        if (this.defaultTitle != rhs.defaultTitle) return false
        if (this.customTitle != rhs.customTitle) return false
        if (this.durationInSeconds != rhs.durationInSeconds) return false
        // isSynced is a var, so changing it alters the hash of a track already stored in a hash
        // set.
        return this.isSynced == rhs.isSynced
    }

    // Hashes the same fields that equals compares
    override fun hashCode(): Int {
        return Objects.hash(id, bikeId, created, finished, lengthInMeters, favorite,
                defaultTitle, customTitle, durationInSeconds, isSynced)
    }
}
