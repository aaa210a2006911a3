/*
 * Declares the storage contract for vehicle records and their images, keyed by bike id. Reads come
 * in two forms: direct lists or nullable lookups, and LiveData streams that notify observers.
 * Writes and the remote info lookup are suspend functions, so callers must run them in a
 * coroutine.
 */
package com.torvatec.connride.feature.vehicle

import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.persistence.room.entity.BikeTypeInfo

interface VehicleImageDao {
    fun getImagesForVehicle(bikeId: Long): List<BikeImage>

    fun observeAllImages(): LiveData<List<BikeImage>>

    fun getImageByUrl(bikeId: Long, url: String): BikeImage?

    fun getDownloadedImages(bikeId: Long): List<BikeImage>

    suspend fun insertVehicle(vehicle: Bike): BikeTypeInfo?

    suspend fun updateVehicle(vehicle: Bike): BikeTypeInfo?

    suspend fun updateImageUrl(id: Long, url: String)

    fun observeImageDownloaded(id: Long): LiveData<Boolean>

    fun observeHasImages(bikeId: Long): LiveData<Boolean>

    /**
     * Either half of the returned pair may be null, so callers must handle each one missing.
     */
    suspend fun fetchVehicleInfo(
        typeId: String?,
        typeKey: String?,
        hashedVin: String?,
        vin: String?
    ): Pair<BikeTypeInfo?, String?>

    suspend fun deleteImage(
        bikeId: Long,
        url: String
    )

    fun clearImages()
}
