/*
 * The app's side of the backend library's vehicle-info download: its images, type infos and type
 * descriptions go to the tables and the BikeDescription that the app's own download fills.
 */
package com.torvatec.connride.feature.vehicle.data

import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.persistence.room.dao.RecordDao
import com.torvatec.connride.persistence.room.entity.BikeTypeInfo
import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.VehicleInfo
import e5.VehicleInfoProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.BikeDescriptionRepository
import repository.BikeImageRepository
import repository.BikeTypeInfoRepository
import com.torvatec.connride.persistence.room.entity.BikeImage as StoredImage
import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.BikeImage

/**
 * Backs three repository interfaces with two DAOs: images go through bikeImageDao and type infos
 * through recordDao's records. Each override switches to Dispatchers.IO so the DAO call runs off
 * the caller's thread.
 */
class VehicleInfoStore(
    private val bikeImageDao: BikeImageDao,
    private val recordDao: RecordDao,
) : BikeImageRepository, BikeTypeInfoRepository, VehicleInfoProvider {

    override suspend fun deleteImages(bikeId: Long, colors: List<String>) = withContext(Dispatchers.IO) {
        bikeImageDao.deleteNotValidImages(bikeId, colors)
    }

    override suspend fun getImage(bikeId: Long, type: String, color: String) = withContext(Dispatchers.IO) {
        // StoredImage.Type.valueOf throws IllegalArgumentException for a type string that names no
        // constant; a missing row gives null.
        bikeImageDao.getImage(bikeId, StoredImage.Type.valueOf(type), color)?.let {
            BikeImage(it.id, bikeId, it.bikeColor, it.imageUrl, it.bikeImage, it.lastModified, it.type.name)
        }
    }

    /** A new image is added; one with the id of a stored row replaces it. */
    override suspend fun saveImage(image: BikeImage) = withContext(Dispatchers.IO) {
        // The type string goes through valueOf, which throws for a name with no constant; an id of
        // 0 takes the insert branch.
        val stored = with(image) { StoredImage(id, bikeId, bikeColor, bikeImage, imageUrl, lastModified, StoredImage.Type.valueOf(type)) }
        if (stored.id == 0L) bikeImageDao.insertImage(stored) else bikeImageDao.deleteImage(stored)
        Unit
    }

    override suspend fun getByBikeId(bikeId: Long) = withContext(Dispatchers.IO) {
        // The VehicleInfo is rebuilt from the record's lonAccFactor alone, widened to Long; no
        // record for the id gives null.
        recordDao.getRecordById(bikeId)?.let { VehicleInfo(bikeId, it.lonAccFactor.toLong()) }
    }

    override suspend fun save(info: VehicleInfo) = withContext(Dispatchers.IO) {
        // A VehicleInfo without a response maps to null and nothing is written, yet the call still
        // returns Unit.
        toTypeInfo(info)?.let { recordDao.insertRecord(it) }
        Unit
    }

    override suspend fun fetchVehicleInfos() = withContext(Dispatchers.IO) {
        // Every stored record becomes a VehicleInfo of its bikeId and lonAccFactor; an empty table
        // gives an empty list.
        recordDao.getAllRecords().map { VehicleInfo(it.bikeId, it.lonAccFactor.toLong()) }
    }

    /** Missing fields get the app's own download's fallbacks (toVehicleEntity). */
    fun toTypeInfo(info: VehicleInfo): BikeTypeInfo? = info.response?.run {
        // The whole result is null when info.response is null. lonAccFactor tries the response's
        // text first, so "3" gives 3; text that isn't an integer, or none at all, falls to
        // info.lonAccVector converted with toInt, and a vector that converts to 0 falls to 1.
        BikeTypeInfo(
            bikeId = info.bikeId,
            vehicleType = typeId ?: 0,
            name = name ?: "BMW Motorrad",
            variant = variant ?: "Unknown",
            category = BikeDescription.instance.getCategoryByValue(category ?: "Unknown"),
            image = image ?: "Unknown",
            typeKey = typeKey ?: "",
            colors = availableColorCodes ?: emptyList(),
            lonAccFactor = lonAccFactor?.toIntOrNull() ?: info.lonAccVector.toInt().takeIf { it != 0 } ?: 1,
            hasSensorBox = hasSensorBox ?: true,
            isElectricVehicle = isElectricVehicle ?: false,
        )
    }
}

/** The types' descriptions (BikeDescription), which name a bike whose own name is empty. */
class VehicleDescriptions(private val store: VehicleInfoStore) : BikeDescriptionRepository {
    override suspend fun save(info: VehicleInfo) {
        // Registers the converted type info in BikeDescription's shared instance; a VehicleInfo
        // without a response adds nothing.
        store.toTypeInfo(info)?.let { BikeDescription.getInstance().addBikeTypeInfo(it) }
    }

    /**
     * The name comes from BikeDescription's shared instance, looked up by type number.
     */
    override fun getDefaultName(vehicleType: Int) = BikeDescription.getInstance().getName(vehicleType)
}
