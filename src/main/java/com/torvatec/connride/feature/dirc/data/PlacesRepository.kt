/*
 * Reads and writes saved places for cloud sync through the place DAO, converting between the
 * sync Place model and the stored place (Favourite here) and running each DAO call on the IO dispatcher. update
 * decides per place whether to merge into an existing row or insert, and updatePlaces sums those
 * results.
 */
package com.torvatec.connride.feature.dirc.data

import android.util.Log
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.motorrad.backendcommunication.models.sync.Place
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.PlaceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.torvatec.connride.persistence.room.entity.Place as Favourite
import com.torvatec.connride.feature.dirc.utils.extensions.toCollectionType
import com.torvatec.connride.utils.extensions.database.getCollections
import com.torvatec.motorrad.backendcommunication.models.sync.CollectionType

class PlacesRepository(private val placesDao: PlaceDao) : PlaceRepository {
    private fun mergePlaces(dbPlace: Favourite, cloudPlace: Favourite): Favourite = dbPlace.buildMergedPlace(cloudPlace)

    /**
     * Cloud values replace the stored content and sync fields, the receiver's id and unlisted
     * fields stay.
     */
    private fun Favourite.buildMergedPlace(newPlace: Favourite)
        = copy(
            title = newPlace.title,
            address = newPlace.address,
            latitude = newPlace.latitude,
            longitude = newPlace.longitude,
            uniqueId = newPlace.uniqueId,
            cloudVersion = newPlace.cloudVersion,
            isSynced = newPlace.isSynced,
        )

    override suspend fun deleteCloudReferences(): Unit = withContext(Dispatchers.IO) {
        placesDao.getAllPlaces().forEach { placesDao.updatePlace(it.copy(uniqueId = null, cloudVersion = null)) }
    }

    override suspend fun deleteAll(): Int = withContext(Dispatchers.IO) {
        placesDao.clearAll()
        1
    }

    override suspend fun updatePlaces(places: List<Place>): Int = withContext(Dispatchers.IO) {
        // Each place counts 1 or 0, so three places where one matches no row give 2.
        places.sumOf { update(it) }
    }

    override suspend fun getUnsyncedPlaces(): List<Place> = withContext(Dispatchers.IO) {
        placesDao.getAllPlaces().filter { !it.isSynced }
            .map { it.mapToCloudPlace() }
    }

    override suspend fun getPlace(uniqueId: String): Place? = withContext(Dispatchers.IO) {
        placesDao.getPlacesByKeyword(uniqueId).firstOrNull()?.mapToCloudPlace()
    }

    override suspend fun delete(place: Place): Int = withContext(Dispatchers.IO) {
        // A place without itemId deletes nothing and yields 0.
        place.itemId?.let {
            placesDao.deletePlacesByName(it)
            1
        } ?: 0
    }

    override suspend fun update(place: Place): Int = withContext(Dispatchers.IO) {
        var count = 0
        try {
            val entity = place.toPlaceEntity()
            val uniqueId = entity?.uniqueId

            when {
                // A nonzero id only merges into that row; if none has it, nothing is written and
                // the count stays 0.
                entity != null && entity.id != 0L -> {
                    placesDao.getPlace(entity.id)?.let { existing ->
                        placesDao.updatePlace(mergePlaces(existing, entity))
                        count = 1
                    }
                }

                // Without a local id, the unique id picks between merging into a matching row and
                // inserting.
                entity != null && uniqueId != null -> {
                    val existing = placesDao.getPlacesByKeyword(uniqueId).firstOrNull()
                    if (existing != null) {
                        val merged = mergePlaces(existing, entity)
                        placesDao.updatePlace(merged)
                    } else {
                        placesDao.duplicatePlace(entity)
                    }
                    count = 1
                }

                entity != null -> {
                    placesDao.duplicatePlace(entity)
                    count = 1
                }
            }
        } catch (e: java.lang.Exception) {
            Log.e("PlacesRepositoryImpl", "exception: $e")
        }

        count
    }
}

/*
 * Converts places in both directions between the local Favourite entity and the cloud sync Place
 * model. mapToCloudPlace reads the favourite's place collections on the IO dispatcher, while
 * toPlaceEntity maps synchronously and splits the address through splitAddress.
 */
// Splits "<text>, <digits> <word>" into its three parts; empty parts when the input doesn't match.
private fun splitAddress(input: String): Triple<String, String, String> {
    // "Main St, 12 Berlin" gives ("Main St", "12", "Berlin"), but "Main St, 12 New York" does not
    // match, because the last group must be a single word that reaches the end of the input.
    val regex = Regex("^(.*?),\\s*(\\d+)\\s*(\\w+)\$")
    return regex.find(input)?.groupValues?.let { Triple(it[1], it[2], it[3]) } ?: Triple("", "", "")
}

/**
 * A missing itemId becomes an empty string, the provider data stays null (the stored place keeps
 * no extension), and with no extension the type is empty.
 */
suspend fun Favourite.mapToCloudPlace(): Place = withContext(Dispatchers.IO) {
    Place(
        id = id,
        itemId = uniqueId ?: "",
        collectionTypes = getCollections().map { toCollectionType(it.collectionType) },
        externalProviderType = extension?.javaClass?.simpleName ?: "",
        title = title,
        lat = latitude,
        lon = longitude,
        address = address,
        version = cloudVersion,
        isSynced = isSynced
    )
}

/**
 * Returns null when the place has no itemId. The entity is always marked synced and has an empty
 * country, and it is a favourite only if FavoriteDestination is in its collection types.
 */
fun Place.toPlaceEntity() : Favourite? {
    val addressParts = address?.let { splitAddress(it) } ?: Triple("", "", "")
    return itemId?.let {
        Favourite(
            id = id,
            title = title,
            address = address,
            latitude = lat,
            longitude = lon,
            street = addressParts.first,
            postalCode = addressParts.second,
            city = addressParts.third,
            country = "",
            isFavorite = collectionTypes?.contains(CollectionType.FavoriteDestination) ?: false,
            uniqueId = it,
            cloudVersion = version,
            isSynced = true
        )
    }
}
