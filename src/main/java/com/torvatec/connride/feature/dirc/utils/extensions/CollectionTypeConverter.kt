package com.torvatec.connride.feature.dirc.utils.extensions

import com.torvatec.connride.persistence.room.entity.PlaceCollection
import type.CollectionType

/**
 * Converts any [CollectionType] to our local [PlaceCollection.CollectionType].
 */
fun CollectionType.toPlaceCollectionType() = when (this) {
    // No else branch, so every cloud type must map to a local type here.
    CollectionType.favoriteDestination -> PlaceCollection.CollectionType.FAVORITES
    CollectionType.lastDestination -> PlaceCollection.CollectionType.LAST_DESTINATIONS
    CollectionType.searchHistory -> PlaceCollection.CollectionType.HISTORY
}
