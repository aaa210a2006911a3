/*
 * Deletes a recorded track image through the repository, then increments a counter in
 * AnalyticsContext; the counter is not touched if the deletion throws.
 */
package com.torvatec.connride.domain.trip

import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage

class DeleteTripImageUseCase(
        private val trackRepository: RecordedTrackRepository
) {
    suspend fun deleteTripImage(image: RecordedTrackImage) {
        trackRepository.deleteImage(image)
        AnalyticsContext.incrementZoomCount()
    }
}
