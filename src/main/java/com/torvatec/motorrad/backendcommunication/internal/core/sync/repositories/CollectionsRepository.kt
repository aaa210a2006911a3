/*
 * The collections (favourites, last destinations, search history) that the app's stored places
 * belong to, as cloud sync reads and changes them (implemented by the app).
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories

import com.torvatec.motorrad.backendcommunication.models.sync.CollectionType

interface CollectionsRepository {
    suspend fun getCollectionTypes(placeId: Long): List<CollectionType>
    suspend fun insertCollectionType(collectionType: CollectionType, placeId: Long)
    suspend fun deleteCollectionType(collectionType: CollectionType, placeId: Long)
}
