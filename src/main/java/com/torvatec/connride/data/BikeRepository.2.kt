package com.torvatec.connride.data

import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeImage
import kotlinx.coroutines.flow.Flow

/**
 * The repository interface for bikes.
 */
interface BikeRepository {
    fun getBikesLiveData(): LiveData<List<Bike>>
    /**
     * includeMarkedAsDeleted is passed through by callers to choose whether flagged bikes are
     * included.
     */
    fun getBikes(includeMarkedAsDeleted: Boolean): List<Bike>
    fun getSelectedBikeLiveData(): LiveData<Bike?>
    fun getBikeLiveData(id: Long): LiveData<Bike>
    /**
     * The Flow may emit null, while getBikeLiveData declares a non-null Bike.
     */
    fun getBikeFlow(id: Long): Flow<Bike?>
    fun getBikeImageLiveData(bikeId: Long, type: BikeImage.Type, localSourceIdentifier: String): LiveData<BikeImage?>
    fun getBikeById(id: Long): Bike?
    fun insertBike(bike: Bike): Bike
    fun updateBike(bike: Bike)
    fun getCurrentBike(): Bike?
    fun insertBikeWithData(data: ByteArray): Bike
    fun deleteBikeById(id: Long)

    suspend fun deleteBike(bike: Bike)
    /**
     * shouldExcludeSelected defaults to true when callers omit it.
     */
    suspend fun deleteBikes(shouldExcludeSelected: Boolean = true)
    suspend fun deleteBikeByUniqueId(uniqueId: String)

    fun clearBikes()
}
