/*
 * Resolves the repository's current bike to its category by vehicle type through the shared
 * BikeDescription instance, giving null when no bike is current.
 */
package com.torvatec.connride.domain.bike

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.foundation.BikeDescription

class ActiveBikeCategoryProvider(private val bikeRepository: BikeRepository2) {

    fun getBikeCategory() : BikeDescription.BikeCategory? {
        return bikeRepository.currentBike?.let {
            return BikeDescription.getInstance().getCategory(it.vehicleType)
        }
    }
}
