/*
 * Exposes every recorded track as observable LiveData from the repository; the Long parameter of
 * UseCase is ignored, so any value yields the same list.
 */
package com.torvatec.connride.domain.trip

import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.usecase.UseCase

class AllTracksUseCase(
        private val recordedTrackRepository: RecordedTrackRepository
) : UseCase<Long, List<RecordedTrack>>() {

    override fun createLiveData(parameters: Long): LiveData<List<RecordedTrack>> =
            recordedTrackRepository.observeAllTracks()
}
