/*
 * The app's saved places as cloud sync reads and changes them (implemented by the app).
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories

import com.torvatec.motorrad.backendcommunication.models.sync.Place

interface PlaceRepository {
    suspend fun deleteCloudReferences(): Unit
    suspend fun deleteAll(): Int
    suspend fun updatePlaces(places: List<Place>): Int
    suspend fun getUnsyncedPlaces(): List<Place>
    suspend fun getPlace(uniqueId: String): Place?
    suspend fun delete(place: Place): Int
    suspend fun update(place: Place): Int
}
