/*
 * The segments of recorded rides between the app's Recorded_Track_Segment rows and the cloud's
 * TrackSegment, as RecordedTrackSegmentsRepository and RecordedRidesRepository store and read
 * them: the segment's cloud id is the row's unique id, its file the row's file name and size.
 */
package com.torvatec.connride.feature.dirc.data

import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.motorrad.backendcommunication.models.sync.TrackSegment

internal fun RecordedTrackSegment.toTrackSegment() =
    TrackSegment(
        id = id,
        itemId = uniqueId,
        segmentFileName = filename,
        segmentFileSize = filesize,
        trackId = trackId,
        isSynced = isSynced,
    )

internal fun TrackSegment.toRecordedRideSegment() =
    RecordedTrackSegment(
        id = id,
        trackId = trackId,
        uniqueId = itemId,
        isSynced = isSynced,
        filename = segmentFileName,
        filesize = segmentFileSize,
    )
