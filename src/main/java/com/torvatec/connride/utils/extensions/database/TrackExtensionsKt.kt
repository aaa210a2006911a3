/*
 * Answers questions about a recorded track: whether its distance or duration calls for an update,
 * its bike's identifier, its first and last positions, and its summary. Each lookup fetches its
 * DAO from the Koin container on every call, so Koin must be started before any of them runs.
 */
package com.torvatec.connride.utils.extensions.database

import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.RouteSegmentDao
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackSummary
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.persistence.settings.SettingsDefaults.DistanceSettings
import com.torvatec.connride.persistence.settings.SettingsDefaults.ExpiryMinutesSettings
import org.koin.java.standalone.KoinJavaComponent

/**
 * Checks whether the given track reaches the default distance or exceeds the default duration
 * and should be updated.
 *
 * @return true if should be updated
 */
fun RecordedTrack.needsUpdate(): Boolean {
    // Either test alone is enough, and both thresholds are read from the options at the DEFAULT
    // index.
    val distance: Boolean = lengthCategory >=
            TripDistance.ofKilometers(DistanceSettings.options[DistanceSettings.DEFAULT])
    // Both sides are in milliseconds. With an option of 30 minutes (1,800,000 ms), a track of
    // 1,801 s needs an update and one of exactly 1,800 s does not.
    val duration: Boolean = durationInSeconds * 1000 >
            ExpiryMinutesSettings.options[ExpiryMinutesSettings.DEFAULT] * 60 * 1000

    return distance || duration
}

fun RecordedTrack.getImageBytes(): ByteArray? {
    val bikeDao: BikeDao = KoinJavaComponent.get(BikeDao::class.java)

    // Null when the track has no bike id or no bike with that id is stored.
    return bikeId?.let {
        bikeDao.getBikeById(it)?.identifier
    }
}

/**
 * @return last position of track
 */
fun RecordedTrack.getLastPosition(): GeoPosition? {
    val db: RouteSegmentDao = KoinJavaComponent.get(RouteSegmentDao::class.java)

    // A null result becomes an empty list. Only the last segment counts, so an empty last segment
    // gives null even if earlier segments have points.
    return db.querySegmentsWithPoints(this.id).orEmpty().let {
        if (it.isEmpty() || it.last().points.isEmpty()) null
        else it.last()
            .points.last()
            .toGeoPosition()
    }
}

/**
 * @return first position of track
 */
fun RecordedTrack.getFirstPosition(): GeoPosition? {
    val db: RouteSegmentDao = KoinJavaComponent.get(RouteSegmentDao::class.java)

    return db.querySegmentsWithPoints(this.id).orEmpty().let {
        if (it.isEmpty() || it.first().points.isEmpty()) null
        else it.first().points.first().toGeoPosition()
    }
}

/**
 * @return summary [RecordedTrackSummary] of a given [RecordedTrack]
 */
fun RecordedTrack.getTrackSummary(): RecordedTrackSummary? {
    val recordedTrackDao: RecordedTrackDao = KoinJavaComponent.get(RecordedTrackDao::class.java)

    return recordedTrackDao.queryTrackDetails(this.id)
}
