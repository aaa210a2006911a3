/*
 * Wraps PlaceDao for place rows. Before a place leaves the local database, it records the place as
 * a DeletedPlace DeletableObject when it has both a uniqueId and a cloudVersion.
 * PlaceCollectionRepository calls moveAllPlacesToDeleted inside its own transaction, while
 * deleteAllPlaces opens a transaction through the database controller. Most remaining methods pass
 * straight to the DAO and record no DeletableObject.
 */
package com.torvatec.connride.data

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.persistence.room.entity.Place

class PlaceRepository(
    private val placeDao: PlaceDao,
    private val deletedObjectRepository: DeletableObjectRepository,
    private val databaseController: WelviTixDatabaseController
) {
    /**
     * History rows are deleted in every case. Only the places that then stand in no collection, with
     * both a uniqueId and a cloudVersion, become DeletedPlace objects; a place still in another
     * collection stays in the cloud.
     */
    fun moveAllPlacesToDeleted() {
        placeDao.deleteHistory()
        // Kept as a set so that each place's membership test is a hash lookup.
        val listed = databaseController.database.placeCollectionDao().getAllCollections().map { it.placeId }.toSet()
        val deletedPlaces: List<DeletableObject> = placeDao.getAllSorted()
            .filter { it.id !in listed && it.uniqueId != null && it.cloudVersion != null }
            .map {
                // These fallbacks never apply, because the filter above already requires both
                // fields to be non-null.
                DeletableObject(
                    objectUID = it.uniqueId ?: "unknown",
                    deletableObjectType = DeletableObject.DeletableObjectType.DeletedPlace,
                    cloudVersion = it.cloudVersion ?: 0
                )
            }

        deletedPlaces.forEach(deletedObjectRepository::add)
    }

    suspend fun deleteAllPlaces(deleteFromCloud: Boolean) = databaseController.runInTransaction {
        // With deleteFromCloud false, no DeletableObjects are recorded; deleteFavorites runs in
        // both cases, inside the same transaction.
        if (deleteFromCloud) {
            // The uniqueId and cloudVersion filter of moveAllPlacesToDeleted, over every place of
            // getAllPlaces.
            val deletedPlaces: List<DeletableObject> = placeDao.getAllPlaces()
                .filter { it.uniqueId != null && it.cloudVersion != null }
                .map {
                    DeletableObject(
                        objectUID = it.uniqueId ?: "unknown",
                        deletableObjectType = DeletableObject.DeletableObjectType.DeletedPlace,
                        cloudVersion = it.cloudVersion ?: 0
                    )
                }
            deletedPlaces.forEach(deletedObjectRepository::add)
        }

        placeDao.deleteFavorites()
    }

    fun deletePlace(place: Place) {
        // A DeletableObject is recorded only when both fields are set, and the !! below relies on
        // this takeIf check. The local row is deleted either way.
        place.uniqueId?.takeIf { place.cloudVersion != null }?.also {
            deletedObjectRepository.add(
                DeletableObject(
                    objectUID = it,
                    deletableObjectType = DeletableObject.DeletableObjectType.DeletedPlace,
                    cloudVersion = place.cloudVersion!!)
            )
        }

        placeDao.deletePlace(place)
    }

    fun updatePlace(place: Place) = placeDao.updatePlace(place)

    fun clearPlaces() = placeDao.clearAll()

    fun getFilteredPlacesLiveData(): LiveData<List<Place>> = placeDao.observeFavorites().distinctUntilChanged3()

    fun getPlacesLiveData() = placeDao.observeAll()

    fun savePlace(place: Place): Place = placeDao.duplicatePlace(place)

    /**
     * Hands the uniqueId to deletePlacesByName as is; unlike deletePlace, it records no
     * DeletableObject.
     */
    fun deletePlaceByUniqueId(uniqueId: String) = placeDao.deletePlacesByName(uniqueId)

    fun getPlacesByUniqueId(uniqueId: String): List<Place> = placeDao.getPlacesByKeyword(uniqueId)

    /**
     * Null when no place has that id.
     */
    fun getPlaceById(id: Long): Place? = placeDao.getPlace(id)

    fun getPlaces(isFavorites: Boolean): List<Place> = placeDao.getPlacesByFavoriteFlag(isFavorites)
}
