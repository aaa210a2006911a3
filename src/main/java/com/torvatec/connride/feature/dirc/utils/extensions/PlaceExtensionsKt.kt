package com.torvatec.connride.feature.dirc.utils.extensions

import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.addToCollection
import com.torvatec.connride.utils.extensions.database.getCollections
import com.torvatec.connride.utils.extensions.database.removeFromCollection
import type.CollectionType

/**
 * Adjusts local collections inside our database based on the given list of [CollectionType]s coming from the cloud.
 */
suspend fun Place.syncCloudCollections(collectionTypes: List<CollectionType>) {
    // Mutable copy so cloud-matched types can be struck off; whatever remains afterwards exists
    // only locally and gets removed below.
    val currentCollectionTypes = getCollections().toMutableList()
    collectionTypes.forEach { collectionType ->
        val placeCollectionType = collectionType.toPlaceCollectionType()
        if (currentCollectionTypes.none { it.collectionType == placeCollectionType }) {
            addToCollection(placeCollectionType, true)
        } else {
            // removeAll rather than remove, so duplicate local entries of a matched type are also
            // spared from deletion.
            currentCollectionTypes.removeAll { it.collectionType == placeCollectionType }
        }
    }

    // whatever is left needs to be removed from the local database
    currentCollectionTypes.forEach { placeCollection ->
        removeFromCollection(placeCollection.collectionType, true)
    }
}
