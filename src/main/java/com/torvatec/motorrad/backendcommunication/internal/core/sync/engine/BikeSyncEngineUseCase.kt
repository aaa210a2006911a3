/*
 * Adapts bike records to the generic sync engine by routing each SyncEngineUseCase hook to one of
 * three collaborators: the cloud bike service, the local bike repository, or the store of
 * deleted-object records. Local reads, writes and deletes go to bikesRepository, while cloud
 * fetches, uploads and deletes go to bikeSyncUseCase. Deletion tombstones are read from and
 * removed in deletedObjectsRepository.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.engine

import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.BikeSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.utils.lazyLogger
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.DeletableObject
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.BikeRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.DeletedObjectRepository
import syncstate.SyncCounters
import java.util.logging.Logger

internal class BikeSyncEngineUseCase (
    private val bikeSyncUseCase: BikeSyncUseCase,
    private val bikesRepository: BikeRepository,
    private val deletedObjectsRepository: DeletedObjectRepository,
) : SyncEngineUseCase<Bike> {

    private val log: Logger by lazyLogger("BikeSyncEngineUseCase")
    private var syncCounters: SyncCounters = SyncCounters()

    override fun getLogger() = log

    override fun getSyncCounters() = syncCounters

    override fun setSyncStatus(status: SyncCounters) {
        syncCounters = status
    }

    override suspend fun saveToDB(remote: Bike, local: Bike?): Boolean {
        // Reuse the local id, or 0 when the bike is not stored yet
        val bikeCopy = remote.copy(id = local?.id ?: 0)
        // Success only when the repository's result, converted to Int, is exactly 1; any other
        // value reports false.
        return bikesRepository.update(bikeCopy) == 1
    }

    override suspend fun getObjectFromCloud(key: String) = bikeSyncUseCase.fetchItem(key)

    override suspend fun getNotSyncedItems() = bikesRepository.getNotSyncedBikes()

    /**
     * The caller identity passed to the cloud service is the class's simple name,
     * "BikeSyncEngineUseCase".
     */
    override suspend fun getCloudItemsFlow() =
        bikeSyncUseCase.fetchItems(BikeSyncEngineUseCase::class.simpleName)

    override suspend fun beginUploadSession(count: Int) {
        // The count is forwarded unchanged to removeItem.
        bikeSyncUseCase.removeItem(count)
    }

    override suspend fun saveItemToCloud(item: Bike) = bikeSyncUseCase.uploadBike(item)

    override suspend fun deleteItemFromDB(data: Bike): Boolean {
        // Counts as deleted when at least one row was affected.
        return bikesRepository.delete(data) > 0
    }

    override suspend fun deleteItemFromCloud(cloudItem: CloudItem) = bikeSyncUseCase.deleteBike(cloudItem)

    override suspend fun deleteItemFromDeletedDB(id: Long): Boolean = deletedObjectsRepository.delete(id) > 0

    /**
     * Keeps only bike-type tombstones and turns each into a Bike holding just id, uniqueId and
     * version, so every other field takes Bike's defaults.
     */
    override suspend fun getDeletedItems(): List<Bike> {
        return deletedObjectsRepository.getItems()
            .filter { it.type == DeletableObject.DeletableObjectType.DeletedBike }
            .map { deletedObject ->
                Bike(
                    id = deletedObject.id,
                    itemId = deletedObject.uniqueId,
                    version = deletedObject.version
                )
            }

    }
}
