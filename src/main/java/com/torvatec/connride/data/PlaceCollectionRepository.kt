/*
 * Keeps the links between stored places and their collections, such as favorites, history and last
 * destinations, in Room through PlaceCollectionDao. Removals run inside one database transaction
 * and hand place rows to PlaceRepository. A place left in no collection is deleted there, and with
 * the DIRC feature a place still listed elsewhere is marked unsynced. The CollectionsRepository
 * overrides serve backend place sync: they map between its CollectionType and
 * PlaceCollection.CollectionType and do their DAO work on Dispatchers.IO.
 */
package com.torvatec.connride.data

import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.dao.PlaceCollectionDao
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.feature.dirc.utils.extensions.toCollectionType
import com.torvatec.connride.feature.dirc.utils.extensions.toPlaceCollectionType
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.CollectionsRepository
import com.torvatec.motorrad.backendcommunication.models.sync.CollectionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaceCollectionRepository(
    private val placeCollectionDao: PlaceCollectionDao,
    private val placeRepository: PlaceRepository,
    private val databaseController: WelviTixDatabaseController
) : CollectionsRepository {
    /**
     * Runs the query on the calling thread, unlike the sync overrides below.
     */
    fun getPlaceCollections(collectionType: PlaceCollection.CollectionType): List<PlaceCollection> = placeCollectionDao.getCollectionsByType(collectionType)

    suspend fun removeAllFavorites() = removeAllPlacesFromCollection(PlaceCollection.CollectionType.FAVORITES)

    suspend fun removeAllHistory() = removeAllPlacesFromCollection(PlaceCollection.CollectionType.HISTORY)

    suspend fun removeAllLastDestinations() = removeAllPlacesFromCollection(PlaceCollection.CollectionType.LAST_DESTINATIONS)

    /**
     * Returns the removed row, or null if the place was not in that collection; in that case the
     * place is still deleted when no row refers to it. Example: a place in FAVORITES and HISTORY
     * is removed from FAVORITES with isSynced false. It keeps its row and, with DIRC, is saved
     * with isSynced false.
     */
    suspend fun removePlaceFromCollection(
        place: Place,
        collectionType: PlaceCollection.CollectionType,
        isSynced: Boolean
    ): PlaceCollection? = databaseController.runInTransaction {
        var removedCollection: PlaceCollection? = null

        placeCollectionDao.getCollectionByPlaceId(place.id, collectionType)?.also { collection ->
            placeCollectionDao.deleteCollection(collection)
            removedCollection = collection
        }

        // The place itself is only deleted once no collection refers to it anymore
        if (placeCollectionDao.getAllCollections().none { it.placeId == place.id }) {
            placeRepository.deletePlace(place)
        } else if (Features.isFeatureEnabled(FeatureId.DIRC)) {
            removedCollection?.also {
                if (!isSynced) placeRepository.updatePlace(place.copy(isSynced = false))
            }
        }
        return@runInTransaction removedCollection
    }

    /**
     * Inside one transaction, in this order: delete the collection rows of this type, pass
     * existing places to moveAllPlacesToDeleted, then let the place DAO delete by type. With DIRC,
     * a cleared place that stays in another collection is marked unsynced, as removePlaceFromCollection does.
     */
    private suspend fun removeAllPlacesFromCollection(collectionType: PlaceCollection.CollectionType) =
        databaseController.runInTransaction { database ->
            val clearedPlaceIds = placeCollectionDao.getCollectionsByType(collectionType).map { it.placeId }
            // The ids are read first because deleteByType removes the rows they come from.
            placeCollectionDao.deleteByType(collectionType)
            // Runs after the rows of this type are gone, so places that were only in this
            // collection now count as unlisted. It also deletes history, whatever collectionType
            // is.
            placeRepository.moveAllPlacesToDeleted()
            database.placeDao().deleteCollection(collectionType)
            if (Features.isFeatureEnabled(FeatureId.DIRC)) {
                val listedPlaceIds = placeCollectionDao.getAllCollections().map { it.placeId }.toSet()
                // Example: when FAVORITES is cleared, place 7, which is also in HISTORY, is
                // re-read and marked unsynced, while place 8, which was only in FAVORITES, is
                // skipped. mapNotNull drops ids whose place row no longer exists.
                clearedPlaceIds.filter { it in listedPlaceIds }.mapNotNull { database.placeDao().getPlace(it) }
                    .forEach { placeRepository.updatePlace(it.copy(isSynced = false)) }
            }
        }

    // the collections of the backend's places sync (PlaceSyncEngineUseCase), by the place's id
    override suspend fun getCollectionTypes(placeId: Long) = withContext(Dispatchers.IO) {
        placeCollectionDao.getCollectionsByPlaceId(placeId).map { toCollectionType(it.collectionType) }
    }

    /**
     * Types without a PlaceCollection counterpart are skipped; otherwise the new row goes at the
     * next list position of that type.
     */
    override suspend fun insertCollectionType(collectionType: CollectionType, placeId: Long) = withContext(Dispatchers.IO) {
        collectionType.toPlaceCollectionType()?.let {
            placeCollectionDao.insertCollection(PlaceCollection(placeId, it, placeCollectionDao.getNextListPosition(it)))
        }
        // Makes the block's result Unit, whatever let produced, to match the override.
        Unit
    }

    /**
     * Does nothing when the type has no counterpart or the place is not in that collection.
     */
    override suspend fun deleteCollectionType(collectionType: CollectionType, placeId: Long) = withContext(Dispatchers.IO) {
        collectionType.toPlaceCollectionType()?.let { placeCollectionDao.getCollectionByPlaceId(placeId, it) }
            ?.let { placeCollectionDao.deleteCollection(it) }
        Unit
    }
}
