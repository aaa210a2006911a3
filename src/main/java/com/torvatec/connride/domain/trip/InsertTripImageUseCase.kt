/*
 * Inserts an image for the given track through the repository and increments the analytics tap
 * count after each insert that returns, even when it returns null.
 */
package com.torvatec.connride.domain.trip

import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage

class InsertTripImageUseCase(private val trackRepository: RecordedTrackRepository) {

    suspend fun insertRecordedTrackImage(image: RecordedTrackImage, trackId: Long) : RecordedTrackImage? =
        trackRepository.insertImage(trackId, image).also {
            AnalyticsContext.incrementTapCount()
        }
}
