package com.torvatec.connride.domain.bike

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.persistence.room.entity.Bike

/**
 * Deletes a [Bike] and reports the deletion to analytics.
 */
internal class DeleteBikeUseCase(private val bikeRepository: BikeRepository2) {

  suspend fun deleteBike(bike: Bike) {
    bikeRepository.deleteBike(bike)

    // Tracked only after the deletion returns; if it throws, nothing is reported.
    AnalyticsMessage.trackBikeDeleted(bike)
  }
}
