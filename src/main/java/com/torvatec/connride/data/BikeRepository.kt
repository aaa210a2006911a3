/*
 * Defines the bike data API and its DAO-backed implementation, which mostly forwards each call to
 * BikeDao or BikeImageDao. Reads return LiveData or Flow for observing, and plain values for
 * one-shot lookups. The suspend delete methods run their writes inside
 * databaseController.runInTransaction. For bikes that carry both a uniqueId and a cloudVersion,
 * they also add DeletableObject entries through DeletableObjectRepository and handle the bike's
 * recorded tracks before the bike rows are removed.
 */
package com.torvatec.connride.data

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.persistence.room.entity.DeletableObject
import java.util.Date
import kotlinx.coroutines.flow.Flow

/**
 * The repository interface for bikes (also named BikeRepository2).
 */
interface IBikeRepository {
    val bikesLiveData: LiveData<List<Bike>>
    fun getBikes(includeMarkedAsDeleted: Boolean): List<Bike>
    val selectedBikeLiveData: LiveData<Bike?>
    fun getBikeLiveData(id: Long): LiveData<Bike?>
    fun getBikeFlow(id: Long): Flow<Bike?>
    fun getBikeImageLiveData(bikeId: Long, type: BikeImage.Type, localSourceIdentifier: String): LiveData<BikeImage?>
    fun getBikeById(id: Long): Bike?
    fun getBikeByVin(vin: String): Bike?
    fun insertBike(bike: Bike): Bike
    fun updateBike(bike: Bike)
    val currentBike: Bike?
    fun insertBikeWithData(data: ByteArray): Bike?
    fun deleteBikeById(id: Long)

    suspend fun deleteBike(bike: Bike)
    /**
     * The default of true carries over to the override, where the parameter is named
     * deleteFromCloud, so a call with no argument does the DeletableObject bookkeeping.
     */
    suspend fun deleteBikes(shouldExcludeSelected: Boolean = true)
    suspend fun deleteBikeByUniqueId(uniqueId: String)

    fun clearBikes()
}

typealias BikeRepository2 = IBikeRepository

/**
 * These let callers use method-call syntax for the three properties. Each reads the property anew,
 * so the implementation's DAO query runs on every call.
 */
fun IBikeRepository.getBikesLiveData() = bikesLiveData
fun IBikeRepository.getSelectedBikeLiveData() = selectedBikeLiveData
fun IBikeRepository.getCurrentBike() = currentBike

internal class BikeRepository(
    private val bikeDao: BikeDao,
    private val bikeImageDao: BikeImageDao,
    private val databaseController: WelviTixDatabaseController,
    private val deletedObjectRepository: DeletableObjectRepository,
    private val recordedTrackRepo: RecordedTrackRepository
) : IBikeRepository {
    /**
     * Queried from the DAO on each read and not cached.
     */
    override val currentBike: Bike?
        get() = bikeDao.getActiveBike()

    override suspend fun deleteBikes(deleteFromCloud: Boolean) {
        databaseController.runInTransaction {
            if (deleteFromCloud) {
                bikeDao.getAllBikes()
                    .filter { it.uniqueId != null && it.cloudVersion != null }
                    .map {
                        // The filter already excludes a null uniqueId or cloudVersion, so the
                        // fallback values are never reached. They only satisfy the type checker,
                        // which does not carry the filter's check into this lambda.
                        DeletableObject(
                            uniqueId = it.uniqueId ?: "unknown",
                            type = DeletableObject.DeletableObjectType.DeletedBike,
                            version = it.cloudVersion ?: 0
                        )
                    }.also { listOfDeleted ->
                        recordedTrackRepo.queueDeletedObjects()
                        // Adds one entry per qualifying bike. queueDeletedObjects above is called
                        // even when this list is empty.
                        listOfDeleted.forEach(deletedObjectRepository::add)
                    }
            }
            // Runs whether or not deleteFromCloud is set.
            bikeDao.deleteAllBikes()
        }
    }

    final override suspend fun deleteBikeByUniqueId(uniqueId: String) {
        databaseController.runInTransaction {
            bikeDao.deleteBikeByVin(uniqueId)
        }
    }

    override suspend fun deleteBike(bike: Bike) {
        // Tracks are read before the transaction, and only for bikes that have both a uniqueId and
        // a cloudVersion. Otherwise relatedTracks stays null and no tracks are marked.
        val relatedTracks = if (bike.uniqueId == null || bike.cloudVersion == null) {
            null
        } else {
            recordedTrackRepo.getTracks(bike.id).toTypedArray()
        }

        databaseController.runInTransaction {
            // The array is spread into the vararg call. This step is skipped when relatedTracks is
            // null.
            relatedTracks?.let { recordedTrackRepo.markTracksDeleted(*it) }
            if (bike.uniqueId != null && bike.cloudVersion != null) {
                deletedObjectRepository.add(
                    DeletableObject(
                        uniqueId = bike.uniqueId,
                        type = DeletableObject.DeletableObjectType.DeletedBike,
                        version = bike.cloudVersion
                    )
                )
            }
            // The bike row is deleted last, after its tracks and its DeletableObject entry have
            // been handled within the same transaction block.
            bikeDao.deleteBike(bike)
        }
    }

    override val bikesLiveData: LiveData<List<Bike>>
        get() = bikeDao.observeAllBikes()

    override fun getBikeLiveData(id: Long): LiveData<Bike?> = bikeDao.observeBike(id)

    override val selectedBikeLiveData: LiveData<Bike?>
        get() = bikeDao.observeCurrentBike()

    override fun getBikeImageLiveData(
        bikeId: Long,
        type: BikeImage.Type,
        color: String
    ) = bikeImageDao.observeImage(bikeId, type, color)

    override fun getBikes(all: Boolean) = bikeDao.getBikesByFlag(all)

    override fun updateBike(bike: Bike) {
        bikeDao.updateBike(bike)
    }

    override fun getBikeById(id: Long) = bikeDao.getBikeById(id)

    override fun getBikeByVin(vin: String) = bikeDao.getBikeByVin(vin)

    override fun insertBike(bike: Bike) = bikeDao.duplicateBike(bike)

    override fun insertBikeWithData(identifier: ByteArray) = bikeDao.getBikeByImage(identifier)

    override fun deleteBikeById(id: Long) {
        bikeDao.updateLastUsed(id, Date())
    }

    override fun clearBikes() {
        bikeDao.clearBikes()
    }

    override fun getBikeFlow(bikeId: Long): Flow<Bike?> = bikeDao.observeBikeFlow(bikeId)
}
