/*
 * Stores bikes through BikeDao and converts between the sync model Bike and the stored BikeEntity
 * with BikeStateHolder. Every suspend method runs its DAO work on Dispatchers.IO. saveBike is not
 * suspend, so it relies on callers such as update already being off the main thread. Mutating
 * methods return how many bikes they affected, and updateBikes adds these counts up.
 */
package com.torvatec.connride.feature.dirc.data

import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.utils.extensions.database.updateBikeEntity
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import com.torvatec.connride.persistence.room.entity.Bike as BikeEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.BikeRepository
import com.torvatec.connride.utils.TimeUtils

class BikesRepository(private val bikeDao: BikeDao) : BikeRepository {

    override suspend fun deleteCloudReferences() = withContext(Dispatchers.IO) {
        bikeDao.clearBikes()
    }

    override suspend fun deleteAll() = withContext(Dispatchers.IO) {
        bikeDao.deleteAllBikes()
        // Returns 1 however many rows deleteAll removed.
        1
    }

    override suspend fun delete(bike: Bike) = withContext(Dispatchers.IO) {
        // A bike without an itemId cannot be matched, so nothing is deleted and 0 is returned.
        bike.itemId?.let {
            bikeDao.deleteBikeByVin(it)
            1
        } ?: 0
    }

    override suspend fun update(bike: Bike) = withContext(Dispatchers.IO) {
        saveBike(BikeStateHolder.toEntity(bike))
    }

    override suspend fun getAllBikes(): List<Bike> = withContext(Dispatchers.IO) {
        bikeDao.getAllBikes().map { BikeStateHolder.toBike(it) }
    }

    override suspend fun getNotSyncedBikes(): List<Bike> = withContext(Dispatchers.IO) {
        // Only bikes that are not deleted and have a non-empty hashed long VIN are returned.
        bikeDao.getBikesByFlag(false)
            .filter { it.identifier.isNotEmpty() }
            .map { BikeStateHolder.toBike(it) }
    }

    override suspend fun getBike(id: Long): Bike? =
        withContext(Dispatchers.IO) {
            bikeDao.getBikeById(id)?.let { BikeStateHolder.toBike(it) }
        }

    suspend fun getBikeByIdentifier(vehicleId: String): Bike? =
        withContext(Dispatchers.IO) {
            // The bytes of the identifier string are matched against the stored hashed long VIN.
            bikeDao.getBikeByHash(vehicleId.toByteArray())?.let { BikeStateHolder.toBike(it) }
        }

    suspend fun updateBikes(bikes: List<Bike>): Int = withContext(Dispatchers.IO) {
        // Each update returns 0 or 1, so the sum is the number of bikes saved.
        bikes.sumOf { update(it) }
    }

    // Returns 0 only when a bike that already has an id finds no stored match.
    fun saveBike(bike: BikeEntity): Int =
        when {
            bike.id != 0L -> {
                // The lookup tries the hashed long VIN, then the hashed short VIN, then the plain
                // VIN, and takes the first match.
                val bikeEntity = bikeDao.getBikeByHash(bike.identifier)
                    ?: bike.shortVinHash?.let { bikeDao.getBikeByHash(it) }
                    ?: bike.vin?.let { bikeDao.getBikeByVin(it) }
                TimeUtils.recordTime(bike.lastConnectedDate.time)
                if (bikeEntity != null) {
                    bikeDao.updateBike(updateBikeEntity(bikeEntity, bike))
                    1
                } else {
                    0
                }
            }
            // A bike with no id but with a VIN updates its matching row, or is inserted if none is
            // found.
            bike.vin != null -> {
                val bikeEntity = bikeDao.getBikeByHash(bike.identifier)
                    ?: bike.shortVinHash?.let { bikeDao.getBikeByHash(it) }
                    ?: bike.vin?.let { bikeDao.getBikeByVin(it) }
                TimeUtils.recordTime(bike.lastConnectedDate.time)
                if (bikeEntity != null) {
                    bikeDao.updateBike(updateBikeEntity(bikeEntity, bike))
                } else {
                    bikeDao.duplicateBike(bike)
                }
                1
            }
            else -> {
                // With no id and no VIN there is nothing to match on, so the bike is always
                // inserted.
                TimeUtils.recordTime(bike.lastConnectedDate.time)
                bikeDao.duplicateBike(bike)
                1
            }
        }
}
