/*
 * Sets or clears a recorded track's favorite flag through the repository, switching to the IO
 * dispatcher so callers can suspend from the main thread.
 */
package com.torvatec.connride.domain.trip

import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import kotlinx.coroutines.withContext

class FavoriteTripUseCase(private val trackRepository: RecordedTrackRepository) {
    suspend fun updateFavorite(
            track: RecordedTrack,
            favorite: Boolean
    ) = withContext(CoroutineDispatchers.io()) {
        trackRepository.setFavorite(track, favorite)
    }
}
