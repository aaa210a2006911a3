/*
 * Bike lookups by id, each delegating to the repository as LiveData, a direct read or a flow, plus
 * an observable bike image chosen by bike id, image type and color.
 */
package com.torvatec.connride.domain.bike

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.usecase.UseCase

class BikeByIdUseCase (private val bikeRepository: BikeRepository2):
        UseCase<Long, Bike?>() {

    override fun createLiveData(bikeId: Long): LiveData<Bike?> {
        return bikeRepository.getBikeLiveData(bikeId)
    }

    fun bikeById(id: Long) = bikeRepository.getBikeById(id)

    fun bikeFlowById(id: Long) = bikeRepository.getBikeFlow(id)

    fun getBikeImageLiveData(bike: Bike?, type: BikeImage.Type) : LiveData<out BikeImage?> {
        // With no bike, no color or no repository result, a LiveData already holding null is
        // returned, so callers can always observe something.
        return (if (bike == null || bike.color == null) null
               else bikeRepository.getBikeImageLiveData(bike.id, type, bike.color))
               ?: LiveDataFactory.newLiveDataWithValue(null)
    }
}
