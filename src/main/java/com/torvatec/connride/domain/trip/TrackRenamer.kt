/*
 * Renames a track by storing a custom title for its id; the repository returns the updated track,
 * or null.
 */
package com.torvatec.connride.domain.trip

import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack

class TrackRenamer(
        private val trackRepository: RecordedTrackRepository
) {

    suspend fun renameTrack(trip: RecordedTrack, title: String): RecordedTrack? {
        return trackRepository.updateCustomTitle(trip.id, title)
    }
}
