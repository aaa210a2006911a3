/*
 * Builds a TrackSegmentInput from a recorded track segment, adding a start timestamp looked up
 * through the track point DAO.
 */
package com.torvatec.connride.feature.dirc.utils.extensions

import com.torvatec.connride.persistence.room.dao.TrackPointDao
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import org.koin.java.standalone.KoinJavaComponent
import type.TrackSegmentInput

/**
 * Maps [RecordedTrackSegment] from our database to a [TrackSegmentInput].
 */
fun RecordedTrackSegment.toCollectionItem(): TrackSegmentInput {
    // The DAO comes from Koin, and when no point matches this id the timestamp stays null.
    val timestamp = KoinJavaComponent.get(TrackPointDao::class.java).queryPointById(this.id)?.timestamp

    return with(TrackSegmentInput.builder()) {
        itemId(uniqueId)
        segmentFileName(filename)
        segmentFileSize(filesize)
        // milliseconds to seconds
        startTimestamp(timestamp?.let { it.time / 1000 })
        build()
    }
}
