/*
 * Removes recorded tracks through the repository, either one given track or every stored track,
 * and returns whatever the repository call returns.
 */
package com.torvatec.connride.domain.trip

import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack

class TripDeleter(
    private val recordedTrackRepository: RecordedTrackRepository
) {

    suspend fun deleteTrack(trip: RecordedTrack) = recordedTrackRepository.deleteTrack(trip)

    suspend fun deleteAllTracks() = recordedTrackRepository.deleteAllTracks()

}
