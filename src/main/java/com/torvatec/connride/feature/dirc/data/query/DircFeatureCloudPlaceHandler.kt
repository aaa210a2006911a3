package com.torvatec.connride.feature.dirc.data.query

import com.amazonaws.amplify.generated.graphql.ListUserDataQuery
import com.torvatec.connride.data.PlaceRepository
import com.torvatec.connride.feature.dirc.utils.extensions.syncCloudCollections
import com.torvatec.connride.feature.dirc.utils.extensions.toPlaceCollectionType
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.addToCollection

class DircFeatureCloudPlaceHandler(
    private val placeRepository: PlaceRepository
) {
    /**
     * Only an explicit true from a() removes the place; null or false goes to the insert-or-update
     * path.
     */
    suspend fun syncPlace(place: ListUserDataQuery.AsCloudPlace) {
        if (place.a() == true) {
            removeLocalPlace(place)
        } else {
            updateLocalFavorites(place)
        }
    }

    private fun removeLocalPlace(place: ListUserDataQuery.AsCloudPlace) {
        val uniqueId = place.e() ?: return
        placeRepository.deletePlaceByUniqueId(uniqueId)
    }

    private suspend fun updateLocalFavorites(place: ListUserDataQuery.AsCloudPlace) {
        // A place without a unique id is skipped without any database change.
        val uniqueId = place.e() ?: return
        val cloudPlace = with(place) {
            Place(
                title = i(),
                address = c(),
                latitude = f(),
                longitude = g(),
                uniqueId = uniqueId,
                cloudVersion = version(),
                isSynced = true
            )
        }

        // Only the first match is used. Its id and its street, postal code, city and country (which
        // the cloud does not keep) are kept over the cloud values, and so is its cloud version when
        // the cloud has none; the version is what a later update or deletion of the place sends.
        val placesDb = placeRepository.getPlacesByUniqueId(uniqueId)
        if (placesDb.isNotEmpty()) {
            val syncedPlace = cloudPlace.copy(
                id = placesDb.first().id,
                street = placesDb.first().street,
                postalCode = placesDb.first().postalCode,
                city = placesDb.first().city,
                country = placesDb.first().country,
                cloudVersion = cloudPlace.cloudVersion ?: placesDb.first().cloudVersion,
                isSynced = true
            )

            if (placesDb.first() != syncedPlace ||
                placesDb.first().address == syncedPlace.address) {
                placeRepository.updatePlace(syncedPlace)
            }

            // Collections are synced even when the row itself was not rewritten.
            place.d()?.let {
                syncedPlace.syncCloudCollections(it)
            }
        } else {
            val newPlace = placeRepository.savePlace(cloudPlace)
            // Collections are added only after savePlace returns the stored place, each with
            // notify = true.
            place.d()?.forEach {
                newPlace.addToCollection(it.toPlaceCollectionType(), true)
            }
        }
    }
}
