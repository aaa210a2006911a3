/*
 * Reads and writes places and their three collections: favorites, history and last destinations.
 * Each public collection getter or observer goes through loadPlacesForCollection or
 * observePlacesFromCollection. Those helpers pick the limited or unlimited query from the limit
 * argument and set each returned Place's locationSource from the collection type. Coordinate
 * search turns a point and radius into a bounding box for getPlacesInBounds. duplicatePlace
 * inserts a copy through the protected insertPlace.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.persistence.room.entity.PlaceEntity
import com.torvatec.connride.utils.extensions.database.toLocationSource
import org.koin.standalone.KoinComponent

abstract class PlaceDao : KoinComponent {

    abstract fun observeAll(): LiveData<List<Place>>

    abstract fun getAllSorted(): List<Place>

    abstract fun observeCollection(
        collectionType: PlaceCollection.CollectionType,
        keyword: String
    ): LiveData<List<Place>>

    /**
     * A limit of null, the default, selects the unlimited query, as any negative limit does.
     */
    fun observeFavorites(
        keyword: String = "",
        limit: Int? = null
    ): LiveData<List<Place>> {
        return observePlacesFromCollection(
            type = PlaceCollection.CollectionType.FAVORITES,
            keyword = keyword,
            limit = limit
        )
    }

    fun observeHistory(
        keyword: String = "",
        limit: Int? = null
    ): LiveData<List<Place>> {
        return observePlacesFromCollection(
            type = PlaceCollection.CollectionType.HISTORY,
            keyword = keyword,
            limit = limit
        )
    }

    fun observeLastDestinations(
        keyword: String = "",
        limit: Int? = null
    ): LiveData<List<Place>> {
        return observePlacesFromCollection(
            type = PlaceCollection.CollectionType.LAST_DESTINATIONS,
            keyword = keyword,
            limit = limit
        )
    }

    abstract fun deleteHistory()

    abstract fun deleteFavorites()

    /**
     * Removes the rows of the given collection type only.
     */
    abstract fun deleteCollection(collectionType: PlaceCollection.CollectionType)

    abstract fun getAllPlaces(): List<Place>

    /**
     * Both minimum and maximum bounds are required. getAll computes them from a centre point.
     */
    abstract fun getPlacesInBounds(
        minLatitude: Double,
        minLongitude: Double,
        maxLatitude: Double,
        maxLongitude: Double
    ): List<Place>

    // Places inside a square of +/- radius around the given coordinates.
    @JvmOverloads
    fun getAll(
        latitude: Double,
        longitude: Double,
        radius: Double = 0.00001
    ): List<Place> {
        // The box is a square in the same units as latitude and longitude, not a circle or a
        // distance in metres. With the default radius of 0.00001, latitude 48.0 gives bounds from
        // 47.99999 to 48.00001. @JvmOverloads also lets Java callers omit the radius.
        return getPlacesInBounds(
            minLatitude = latitude - radius,
            maxLatitude = latitude + radius,
            minLongitude = longitude - radius,
            maxLongitude = longitude + radius
        )
    }

    abstract fun getPlacesByCollection(
        collectionType: PlaceCollection.CollectionType,
        keyword: String
    ): List<Place>

    fun getFavorites(
        keyword: String = "",
        limit: Int? = null
    ): List<Place> {
        return loadPlacesForCollection(
            type = PlaceCollection.CollectionType.FAVORITES,
            keyword = keyword,
            limit = limit
        )
    }

    fun getHistory(
        keyword: String = "",
        limit: Int? = null
    ): List<Place> {
        return loadPlacesForCollection(
            type = PlaceCollection.CollectionType.HISTORY,
            keyword = keyword,
            limit = limit
        )
    }

    fun getLastDestinations(
        keyword: String = "",
        limit: Int? = null
    ): List<Place> {
        return loadPlacesForCollection(
            type = PlaceCollection.CollectionType.LAST_DESTINATIONS,
            keyword = keyword,
            limit = limit
        )
    }

    private fun loadPlacesForCollection(
        type: PlaceCollection.CollectionType,
        keyword: String,
        limit: Int?
    ): List<Place> {
        // Null or negative limits take the unlimited query, while zero and positive limits go to
        // the limited one. For example, -1 calls getPlacesByCollection, and 0 calls
        // getPlacesByCollectionLimit with 0.
        return if (limit == null || limit < 0) {
            // onEach mutates the returned Place objects in place and returns the same list. A
            // place read through favorites therefore carries a different locationSource than the
            // same place read through history.
            getPlacesByCollection(type, keyword).onEach { place ->
                place.locationSource = type.toLocationSource()
            }
        } else {
            getPlacesByCollectionLimit(type, keyword, limit).onEach { place ->
                place.locationSource = type.toLocationSource()
            }
        }
    }

    private fun observePlacesFromCollection(
        type: PlaceCollection.CollectionType,
        keyword: String,
        limit: Int?
    ): LiveData<List<Place>> {
        // Uses the same limit rule as loadPlacesForCollection, so the observed and one-shot
        // variants agree.
        return if (limit == null || limit < 0) {
            // Each emission is mapped again: a null list becomes emptyList, and every place gets
            // its locationSource stamped before observers see it.
            observeCollection(type, keyword)
                .map2 { places ->
                    places?.onEach { place -> place.locationSource = type.toLocationSource() } ?: emptyList()
                }
        } else {
            observeCollectionLimited(type, keyword, limit)
                .map2 { places ->
                    places?.onEach { place -> place.locationSource = type.toLocationSource() } ?: emptyList()
                }
        }
    }

    abstract fun getPlacesByCollectionLimit(
        collectionType: PlaceCollection.CollectionType,
        keyword: String,
        limit: Int
    ): List<Place>

    abstract fun observeCollectionLimited(
        collectionType: PlaceCollection.CollectionType,
        keyword: String,
        limit: Int
    ): LiveData<List<Place>>

    abstract fun getPlace(id: Long): Place?

    abstract fun getPlacesByName(name: String): List<Place>

    abstract fun getPlacesByKeyword(keyword: String): List<Place>

    abstract fun getPlacesByFavoriteFlag(flag: Boolean): List<Place>

    /**
     * Inserts a copy with id 0 and returns the input copied with the key returned by insertPlace.
     * Fields other than the id are carried over from the input, not read back from storage.
     */
    fun duplicatePlace(place: Place): Place {
        val newPlaceId = insertPlace(place.copy(id = 0L, isSynced = place.isSynced))
        return place.copy(
            id = newPlaceId
        )
    }

    /**
     * It is protected, so inserts from outside the class go through duplicatePlace.
     */
    protected abstract fun insertPlace(place: PlaceEntity): Long

    abstract fun deletePlace(place: PlaceEntity)

    abstract fun updatePlace(place: PlaceEntity)

    abstract fun clearAll()

    abstract fun deletePlacesByName(name: String)
}
