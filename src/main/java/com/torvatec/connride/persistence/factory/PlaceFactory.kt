package com.torvatec.connride.persistence.factory

import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.navigation.model.Poi
import com.torvatec.connride.persistence.room.WelviTixDatabase
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.addToHistory
import com.torvatec.connride.utils.extensions.database.getGeoPosition

import java.util.logging.Logger

import kotlinx.coroutines.withContext

import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.KoinComponent

class PlaceFactory(private val database: WelviTixDatabase): KoinComponent {

    private val logger = Logger.getLogger("PlaceFactory")

    companion object {
        @JvmStatic
        fun getInstance(): PlaceFactory {
            // The instance comes from the Koin container, so Java callers share whatever the Koin
            // module registers.
            return KoinJavaComponent.get(PlaceFactory::class.java)
        }
    }

    fun fromAddress(address: Address): Place {
        // A Poi is checked first so that its name becomes the title; other addresses take only
        // their text.
        if (address is Poi) {
            return fromPoi(address)
        }
        return createPlace("", address.formattedAddress).copy(latitude = address.location.latitude, longitude = address.location.longitude)
    }

    fun fromPoi(poi: Poi): Place {
        return createPlace(poi.name, poi.formattedAddress).copy(latitude = poi.location.latitude, longitude = poi.location.longitude)
    }

    suspend fun placeForPosition(position: GeoPosition): Place {
        val place = if (position is GeocodedPosition) {
            Place(title = position.title, address = position.address, latitude = position.latitude, longitude = position.longitude)
        } else {
            Place(latitude = position.latitude, longitude = position.longitude)
        }
        // The result is either the saved match or an unsaved copy of this place.
        return syncWithDB(place)
    }
    suspend fun syncPlace(place: Place) = syncWithDB(place)

    suspend fun saveToHistory(place: Place) = place.addToHistory()

    suspend fun syncPlaceByAddress(title: String?, address: String?) = syncWithDB(createPlace(title, address))

    suspend fun syncPlaceByTitle(title: String) = syncWithDB(Place(title = title))

    /**
     * Newlines become comma separators, so "A\nB" turns into "A, B"; a null address stays null.
     */
    private fun createPlace(title: String?, address: String?) = Place(title = title, address = address?.replace("\n", ", "))

    /**
     * Finds and returns the saved place with placeToFind id, name or position.
     * If no items are found, null is returned.
     *
     * @param placeToFind the place we want to find
     * @return the saved place
     */
    suspend fun findPlace(placeToFind: Place): Place? =
            withContext(CoroutineDispatchers.io()) {
                // try to find place by ID
                var place = database.placeDao().getPlace(placeToFind.id)

                // If place isn't found by ID, try to find it by title or by
                // coordinates and title
                if (place == null) {
                    // Title and coordinate searches run only when no saved place has this id.
                    if (!placeToFind.hasCoordinates()) {
                        // If place doesn't have coordinates, look for a saved place
                        // without coordinates that has the same title
                        val title = placeToFind.title
                        // With no id match, no coordinates and no title, nothing is searched and
                        // null is returned.
                        if (!title.isNullOrEmpty()) {
                            val allPlacesByTitle = database.placeDao().getPlacesByName(title)
                            // A saved place with the same title counts only if it also lacks
                            // coordinates.
                            place = allPlacesByTitle.firstOrNull { !it.hasCoordinates() }
                        }
                    } else {
                        // If place has coordinates, check if one of the places which are
                        // located close to the wanted place has the same title too
                        place = findPlaceByCoordinateAndTitle(placeToFind)
                    }
                }
                place
            }

    /**
     * Find place with the same title close to the location of the given place.
     *
     * @param placeToFind place with location and name
     * @return Place found, null if couldn't be found
     */
    suspend fun findPlaceByCoordinateAndTitle(placeToFind: Place): Place? =
            withContext(CoroutineDispatchers.io()) {
                val geoPos = placeToFind.getGeoPosition() ?: return@withContext null

                val title = placeToFind.title
                val allPlacesByLocation = database.placeDao()
                        .getAll(geoPos.latitude, geoPos.longitude)
                allPlacesByLocation.firstOrNull {
                    // Without a title, the first nearby place is returned whatever its title.
                    if (!title.isNullOrEmpty()) {
                        it.title == title
                    } else {
                        //Take the first place if there is no reference title
                        true
                    }
                }
            }

    private suspend fun syncWithDB(place: Place): Place {
        logger.finer("syncWithDB: calling findPlace with place = ${place}")
        val dbPlace = findPlace(place)
        return if (dbPlace != null) {
            logger.finer("syncWithDB: found place in DB: ${dbPlace}")
            dbPlace
        } else {
            logger.finer("syncWithDB: place not found in DB")
            // With no saved match, the id is reset to 0 and isSynced to false; nothing is written
            // to the database here.
            place.copy(id = 0, isSynced = false)
        }
    }
}
