/*
 * Hands out the repository's live list of all bikes unchanged; the Unit parameter carries nothing,
 * so every call returns the same repository LiveData.
 */
package com.torvatec.connride.domain.bike

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.usecase.UseCase

class AllBikesSource (private val bikeRepository: BikeRepository2) : UseCase<Unit, List<Bike>>() {
    override fun createLiveData(parameters: Unit): LiveData<List<Bike>> {
        return bikeRepository.bikesLiveData
    }
}
