/*
 * The app's bike table as the backend library's vehicle-info download reads and updates it
 * (sync.repositories.BikeRepository over BikeDao). The hashes are the hex of those the bike sent.
 */
package com.torvatec.connride.feature.vehicle.data

import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.BikeRepository
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.torvatec.connride.persistence.room.entity.Bike as StoredBike

class VehicleBikes(private val bikeDao: BikeDao) : BikeRepository {

    /** The app's bike table holds no cloud item ids: nothing to drop. */
    override suspend fun deleteCloudReferences() = Unit

    override suspend fun deleteAll() = withContext(Dispatchers.IO) {
        bikeDao.getAllBikes().size.also { bikeDao.deleteAllBikes() }
    }

    override suspend fun delete(bike: Bike) = withContext(Dispatchers.IO) {
        bikeDao.getBikeById(bike.id)?.let { bikeDao.deleteBike(it); 1 } ?: 0
    }

    /** The type, name, colour and VIN that the download resolved; a bike no longer stored is left. */
    override suspend fun update(bike: Bike) = withContext(Dispatchers.IO) {
        bikeDao.getBikeById(bike.id)?.let {
            bikeDao.updateBike(
                it.copy(
                    vin = bike.vin,
                    name = bike.name,
                    color = bike.color,
                    vehicleType = bike.vehicleType ?: it.vehicleType,
                    typeKey = bike.typeKey,
                ),
            )
        } ?: 0
    }

    override suspend fun getAllBikes() = withContext(Dispatchers.IO) { bikeDao.getAllBikes().map { toBike(it) } }

    /** No bike of the table has been synced by the library. */
    override suspend fun getNotSyncedBikes() = getAllBikes()

    override suspend fun getBike(id: Long) = withContext(Dispatchers.IO) { bikeDao.getBikeById(id)?.let { toBike(it) } }

    private fun ByteArray.hex() = joinToString("") { "%02x".format(it) }.ifEmpty { null }

    private fun toBike(bike: StoredBike) =
        Bike(
            id = bike.id,
            color = bike.color,
            hashedLongVin = bike.vinHash?.hex(),
            hashedShortVin = bike.shortVinHash?.hex(),
            name = bike.name,
            typeKey = bike.typeKey,
            vehicleId = bike.identifier.hex(),
            vehicleType = bike.vehicleType,
            vin = bike.vin,
            absType = bike.absType?.toString(),
            isSynced = false,
        )
}
