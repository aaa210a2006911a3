/*
 * Hands a list of tracks to the repository to merge, returning the merged track or null.
 */
package com.torvatec.connride.domain.trip

import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack

class TrackSelector(
        private val trackRepository: RecordedTrackRepository
) {
    suspend fun selectTrack(tracks: List<RecordedTrack>): RecordedTrack? = trackRepository.mergeTracks(tracks)
}
