/*
 * Publishes the repository's current track, or null when there is none, as LiveData for observers.
 */
package com.torvatec.connride.domain.trip

import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.usecase.UseCase

class CurrentTripUseCase(
        private val trackRepository: RecordedTrackRepository
) : UseCase<Unit, RecordedTrack?>() {

    /**
     * Fetched once at construction, so every createLiveData call hands back this same LiveData
     * instance.
     */
    private val currentTrack = trackRepository.observeCurrentTrack()

    override fun createLiveData(parameters: Unit): LiveData<RecordedTrack?> = currentTrack

}
