/*
 * Makes sure a recorded segment has an uploaded file and a uniqueId, and returns a copy marked
 * synced when it does. A segment that already has a synced file is only given a uniqueId if it
 * lacks one. Otherwise the file is uploaded, and if the upload fails the input segment comes back
 * unchanged.
 */
package com.torvatec.connride.feature.dirc.data.upload

import com.torvatec.connride.feature.dirc.FileResult
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import java.util.UUID

internal suspend fun DircFeatureUploadTrackRepository.prepareTrackSegment(
    segment: RecordedTrackSegment
): RecordedTrackSegment {
    if (segment.isSynced && segment.filename != null) {
        // An already uploaded segment still needs a uniqueId
        if (segment.uniqueId == null) {
            logger.info("Segment with uploaded file but missing uniqueId found!")
            val validSegment = segment.copy(
                uniqueId = UUID.randomUUID().toString(),
                isSynced = true
            )
            // The repaired copy goes to deleteSegment before it is returned, as after a successful
            // upload.
            trackRepository.deleteSegment(validSegment)
            return validSegment
        }
        return segment
    }

    // Upload the file
    val result = awaitNextValue(cloudFilesRepository.uploadTrackSegment(segment))
    // Only a Success result is used: its file name and size replace the segment's, and any
    // existing uniqueId is kept.
    if (result is FileResult.Success) {
        val uniqueId = segment.uniqueId ?: UUID.randomUUID().toString()

        val validSegment = segment.copy(
            uniqueId = uniqueId,
            isSynced = true,
            filename = result.fileName,
            filesize = result.fileSize
        )
        trackRepository.deleteSegment(validSegment)
        return validSegment
    }
    return segment
}
