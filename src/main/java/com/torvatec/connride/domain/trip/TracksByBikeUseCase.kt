/*
 * Turns a Long parameter into LiveData of the tracks the repository reports as overlapping it,
 * passing the value straight to observeOverlappingTracks.
 */
package com.torvatec.connride.domain.trip

import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.usecase.UseCase

class TracksByBikeUseCase(
        private val recordedTrackRepository: RecordedTrackRepository
) : UseCase<Long, List<RecordedTrack>>() {

    override fun createLiveData(parameters: Long): LiveData<List<RecordedTrack>> =
            recordedTrackRepository.observeOverlappingTracks(parameters)
}
