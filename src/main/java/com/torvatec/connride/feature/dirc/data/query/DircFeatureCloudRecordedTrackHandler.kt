/*
 * Mirrors one track received from an AppSync user-data query into the local Room database.
 * handleCloudRecordedTrack either deletes the local copy by unique id or builds a RecordedTrack
 * from the cloud fields and inserts or updates it. After the track row is settled, its cloud
 * segments are matched by unique id against local segments: matches are updated, unknown ones are
 * inserted, and local segments absent from the cloud list are deleted. The track id resolved in
 * the first step is passed down so every segment ends up attached to it.
 */
package com.torvatec.connride.feature.dirc.data.query

import com.amazonaws.amplify.generated.graphql.ListUserDataQuery.AsCloudRecordedTrack
import com.amazonaws.amplify.generated.graphql.ListUserDataQuery.TrackSegment
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.utils.HexUtil
import java.util.Date
import com.torvatec.connride.feature.dirc.DircFeatureLog

class DircFeatureCloudRecordedTrackHandler(
    private val bikeRepository: BikeRepository2,
    private val trackRepository: RecordedTrackRepository
) {
    suspend fun handleCloudRecordedTrack(cloudRecordedTrack: AsCloudRecordedTrack) {
        // Tracks flagged by a() are removed locally, all others are inserted or updated
        if (cloudRecordedTrack.a() == true) {
            removeRecordedTrackToLocalTracks(cloudRecordedTrack)
        } else {
            updateRecordedTrackToLocalTracks(cloudRecordedTrack)
        }
    }

    private suspend fun removeRecordedTrackToLocalTracks(cloudRecordedTrack: AsCloudRecordedTrack) {
        // Without a unique id there is nothing to match, so the delete request is silently
        // dropped.
        cloudRecordedTrack.f()?.let { cloudRecordedTrackUniqueId ->
            trackRepository.deleteTrackByUniqueId(cloudRecordedTrackUniqueId)
        }
    }

    private suspend fun updateRecordedTrackToLocalTracks(cloudRecordedTrack: AsCloudRecordedTrack) {
        val bikeId =
            if (cloudRecordedTrack.c() == null || cloudRecordedTrack.c() == "null") {
                DircFeatureLog.logger.info("AppSync query returned track with null bikeId. Will save it with empty bikeId")
                null
            } else {
                cloudRecordedTrack.c()?.let { hash ->
                    bikeRepository.insertBikeWithData(HexUtil.hexToBytes(hash))?.id
                }
            }

        // This return comes after the bike lookup above, so a bike row may already have been
        // written even when the track itself is skipped.
        val uniqueId = cloudRecordedTrack.f() ?: return
        val cloudRecordedTrackCloudVersion = cloudRecordedTrack.b()
        // Cloud timestamps are in seconds and Date wants milliseconds, e.g. 1700 becomes 1,700,000
        // ms; a missing value falls back to the epoch.
        val cloudRecordedTrackCreated = Date((cloudRecordedTrack.j() ?: 0L) * 1000)
        val cloudRecordedTrackFinished = cloudRecordedTrack.d()?.let { Date(it * 1000) }
        val cloudRecordedTrackLengthInMeters = cloudRecordedTrack.h()?.toLong() ?: 0L
        val cloudRecordedTrackIsFavorite = cloudRecordedTrack.e() ?: false
        val cloudRecordedTrackTitle = cloudRecordedTrack.k()
        val cloudRecordedTrackDurationInSeconds = cloudRecordedTrack.i()?.toLong() ?: 0
        val track =
            RecordedTrack(
                bikeId = bikeId,
                created = cloudRecordedTrackCreated,
                finished = cloudRecordedTrackFinished,
                lengthInMeters = cloudRecordedTrackLengthInMeters,
                favorite = cloudRecordedTrackIsFavorite,
                customTitle = cloudRecordedTrackTitle,
                durationInSeconds = cloudRecordedTrackDurationInSeconds,
                uniqueId = uniqueId,
                cloudVersion = cloudRecordedTrackCloudVersion,
                isSynced = true
            )

        val existingTrack = trackRepository.getTrackByUniqueId(uniqueId)

        // An existing track is only rewritten when either the local or the cloud copy is finished;
        // if both are unfinished the existing id is kept untouched, and only a track with no local
        // row is inserted.
        val trackId =
            if (
                existingTrack != null
                && (existingTrack.finished != null || track.finished != null)
            ) {
                // Copying the local id lets the comparison below ignore the id and the update
                // target the existing row.
                val updatedTrack = track.copy(id = existingTrack.id)
                if (existingTrack != updatedTrack || existingTrack.cloudVersion == updatedTrack.cloudVersion) {
                    trackRepository.updateTrack(updatedTrack)
                }
                existingTrack.id
            } else {
                existingTrack?.id ?: trackRepository.insertTrack(track).id
            }

        cloudRecordedTrack.l()?.let { trackSegments ->
            updateRecordedTrackSegmentsInLocalDB(trackSegments, trackId)
        }
    }

    private suspend fun updateRecordedTrackSegmentsInLocalDB(trackSegments: List<TrackSegment>, trackId: Long) {
        val localTrackSegments = trackRepository.getSegmentsForTrack(trackId)
        // Cloud segments are processed in order of e(), so newly inserted segments are written in
        // that order.
        val trackSegmentsSorted = trackSegments.sortedBy { it.e() }
        trackSegmentsSorted.forEach { trackSegment ->
            val trackSegmentUniqueId = trackSegment.a() ?: return@forEach  // our app needs unique id of track segment
            val localTrackSegment = localTrackSegments.find { it.uniqueId == trackSegmentUniqueId }
            if (localTrackSegment != null) {
                updateExistingSegment(trackSegment, localTrackSegment, trackId)
            } else {
                // A segment not yet under this track may exist under another track; it is reused
                // and reassigned to trackId instead of being duplicated.
                val localSegmentByUniqueId = trackRepository.getSegmentByUniqueId(trackSegmentUniqueId)
                if (localSegmentByUniqueId != null) {
                    updateExistingSegment(trackSegment, localSegmentByUniqueId, trackId)
                } else {
                    saveTrackSegment(trackSegment, trackId)
                }
            }
        }

        // Keeps only local segments whose uniqueId appears in no cloud segment, i.e. those removed
        // in the cloud.
        localTrackSegments.filter { localTrackSegment ->
            trackSegments.firstOrNull { trackSegment ->
                trackSegment.a() == localTrackSegment.uniqueId
            }?.let {
                false
            } ?: true
        }.forEach { segmentToRemove ->
            segmentToRemove.uniqueId?.let {
                trackRepository.deleteTrackSegmentByUniqueId(it)
            }
        }
    }

    private fun updateExistingSegment(
        trackSegment: TrackSegment,
        trackSegmentExisting: RecordedTrackSegment,
        trackId: Long
    ) {
        val updatedTrackSegment =
            trackSegmentExisting.copy(
                trackId = trackId,
                endTimestamp = if (trackSegmentExisting.filename != trackSegment.c()) null else trackSegmentExisting.endTimestamp,
                isSynced = true,
                filename = trackSegment.c(),
                filesize = trackSegment.d()
            )
        if (trackSegmentExisting != updatedTrackSegment) {
            trackRepository.deleteSegment(updatedTrackSegment)
            if (trackSegmentExisting.filename != updatedTrackSegment.filename) {
                DircFeatureLog.logger.info("Deleting trackpoints for ${trackSegmentExisting.uniqueId}. New tracksegment file was added in cloud.")
                trackRepository.deleteTrackPoints(updatedTrackSegment.id)
            }
        }
    }

    /**
     * Inserts a fresh local segment marked as synced, carrying only the cloud's unique id,
     * filename and file size under the given track.
     */
    private suspend fun saveTrackSegment(trackSegment: TrackSegment, trackId: Long) {
        trackRepository.insertRecordedTrackSegment(
            RecordedTrackSegment(
                trackId = trackId,
                uniqueId = trackSegment.a(),
                isSynced = true,
                filename = trackSegment.c(),
                filesize = trackSegment.d()
            )
        )
    }
}
