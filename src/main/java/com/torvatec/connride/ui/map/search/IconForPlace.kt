/*
 * Picks an icon resource for a place from the types of the collections it belongs to.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.DrawableRes
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.utils.extensions.database.getCollections

private suspend fun iconForPlace(place: Place): Int {
    // Only the collection types are kept for the checks below.
    val placeCollections = place.getCollections().map { it.collectionType }

    // Checked in priority order, so favourites win over history. Last destinations and history
    // share one icon, and a place in none of these collections yields 0.
    return when {
        placeCollections.contains(PlaceCollection.CollectionType.FAVORITES) -> DrawableRes.ic_favorite
        placeCollections.contains(PlaceCollection.CollectionType.LAST_DESTINATIONS) -> DrawableRes.ic_history
        placeCollections.contains(PlaceCollection.CollectionType.HISTORY) -> DrawableRes.ic_history
        else -> 0
    }
}
