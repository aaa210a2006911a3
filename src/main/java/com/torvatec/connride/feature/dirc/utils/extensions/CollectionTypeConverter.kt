package com.torvatec.connride.feature.dirc.utils.extensions

import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.motorrad.backendcommunication.models.sync.CollectionType as SyncCollectionType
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

/**
 * The backend sync's [SyncCollectionType] of our local [PlaceCollection.CollectionType].
 */
fun toCollectionType(type: PlaceCollection.CollectionType) = when (type) {
    PlaceCollection.CollectionType.FAVORITES -> SyncCollectionType.FavoriteDestination
    PlaceCollection.CollectionType.LAST_DESTINATIONS -> SyncCollectionType.LastDestination
    PlaceCollection.CollectionType.HISTORY -> SyncCollectionType.SearchHistory
}

/**
 * Our local collection type of the backend sync's [SyncCollectionType]; null for an unknown one.
 */
fun SyncCollectionType.toPlaceCollectionType() = when (this) {
    SyncCollectionType.FavoriteDestination -> PlaceCollection.CollectionType.FAVORITES
    SyncCollectionType.LastDestination -> PlaceCollection.CollectionType.LAST_DESTINATIONS
    SyncCollectionType.SearchHistory -> PlaceCollection.CollectionType.HISTORY
    SyncCollectionType.Unknown -> null
}
