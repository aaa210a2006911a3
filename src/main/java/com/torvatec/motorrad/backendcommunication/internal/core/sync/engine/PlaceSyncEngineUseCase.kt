/*
 * Implements the generic sync engine contract for places by joining the local place,
 * collection-type and deleted-object repositories with the remote calls of placeSyncUseCase.
 * Downloaded places enter through saveToDB, which upserts them and then matches their
 * collection types against the stored ones. Outgoing data comes from getNotSyncedItems, which adds
 * each place's stored collection types, and from getDeletedItems, which turns deletion records
 * into minimal places. All cloud access is handed straight to placeSyncUseCase.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.engine

import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.PlaceSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.utils.lazyLogger
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.CollectionType
import com.torvatec.motorrad.backendcommunication.models.sync.DeletableObject
import com.torvatec.motorrad.backendcommunication.models.sync.Place
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.CollectionsRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.DeletedObjectRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.PlaceRepository
import syncstate.SyncCounters
import java.util.logging.Logger

/**
 * This class is responsible for executing a sync operation *for places* between the local database and the cloud.
 */
internal class PlaceSyncEngineUseCase(
    private val placeSyncUseCase: PlaceSyncUseCase,
    private val placesRepository: PlaceRepository,
    private val deletedObjectsRepository: DeletedObjectRepository,
    private val collectionsRepository: CollectionsRepository
) : SyncEngineUseCase<Place> {
    private val TAG by lazyLogger("PlaceSyncEngineUseCase")

    /**
     * Counters are kept per engine instance and, being a var, can be replaced as a whole.
     */
    private var syncState = SyncCounters()

    override fun getLogger(): Logger = TAG

    override fun getSyncCounters() = syncState

    override fun setSyncStatus(status: SyncCounters) {
        syncState = status
    }

    /**
     * The expected total is passed unchanged to discardOldest before any upload begins.
     */
    override suspend fun beginUploadSession(expectedTotal: Int) {
        placeSyncUseCase.discardOldest(expectedTotal)
    }

    /**
     * Returns false unless the upsert reports exactly one affected row, and then collection types
     * are left untouched.
     */
    override suspend fun saveToDB(original: Place, current: Place?): Boolean {
        // reuse the id of the stored place, if there is one
        val itemToStore = original.copy(id = current?.id ?: 0)

        val updated = placesRepository.update(itemToStore)
        if (updated != 1) {
            return false
        } else {
            // The stored row is looked up again by itemId to get its database id, so a place
            // without an itemId gets no collection sync.
            val savedPlaceId = original.itemId?.let { placesRepository.getPlace(it) }?.id
            savedPlaceId?.let {
                syncCloudCollections(itemToStore.collectionTypes, it)
            }
            return true
        }
    }

    /**
     * With local [A, B] and cloud [B, C], B is matched and dropped from the working list, C is
     * inserted and A is deleted.
     */
    private suspend fun syncCloudCollections(
        cloudCollections: List<CollectionType>?,
        placeId: Long
    ) {
        val currentCollections = collectionsRepository.getCollectionTypes(placeId).toMutableList()

        // A null cloud list skips matching, so every stored collection type for the place is
        // deleted.
        cloudCollections?.let {
            for (item in cloudCollections) {
                if (currentCollections.any { it == item }) {
                    currentCollections.removeAll { it == item }
                } else {
                    collectionsRepository.insertCollectionType(item, placeId)
                }
            }
        }

        if (currentCollections.isEmpty()) return

        // collection types that are no longer in the cloud get removed locally
        for (item in currentCollections) {
            collectionsRepository.deleteCollectionType(item, placeId)
        }
    }

    override suspend fun deleteItemFromDB(item: Place): Boolean {
        val deletedCount = placesRepository.delete(item)
        return deletedCount > 0
    }

    /**
     * Collection types are read per place, one repository call per item.
     */
    override suspend fun getNotSyncedItems(): List<Place> {
        // attach the stored collection types to every place
        return placesRepository.getUnsyncedPlaces().map { place ->
            place.copy(collectionTypes = collectionsRepository.getCollectionTypes(place.id))
        }
    }

    override suspend fun getCloudItemsFlow() =
        placeSyncUseCase.fetchItems(PlaceSyncEngineUseCase::class.simpleName)

    override suspend fun saveItemToCloud(item: Place) = placeSyncUseCase.upload(item)

    /**
     * Only records of type DeletedPlace are kept, and each becomes a Place carrying just id,
     * itemId and version.
     */
    override suspend fun getDeletedItems(): List<Place> {
        val objects =
            deletedObjectsRepository.getItems()
        val deletedPlaces =
            objects.filter { it.type == DeletableObject.DeletableObjectType.DeletedPlace }

        return deletedPlaces.map { p ->
            Place(
                id = p.id,
                itemId = p.uniqueId,
                version = p.version
            )
        }
    }

    /**
     * Succeeds when at least one deletion record was removed.
     */
    override suspend fun deleteItemFromDeletedDB(id: Long): Boolean{
        val deletedCount = deletedObjectsRepository.delete(id)
        return deletedCount > 0
    }

    override suspend fun deleteItemFromCloud(item: CloudItem) =
        placeSyncUseCase.delete(item)

    override suspend fun getObjectFromCloud(itemId: String) =
        placeSyncUseCase.fetchItem(itemId)
}
