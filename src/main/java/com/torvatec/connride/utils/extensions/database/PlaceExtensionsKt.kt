/*
 * Extension functions on the Room entity Place that add places to and remove them from collections
 * (favorites, history, last destinations), query those collections, and build display text and
 * positions. Collection functions get their DAOs and repositories from Koin and do their work on
 * CoroutineDispatchers.dispatcherIO, so they must run in a coroutine. Display helpers fall back
 * from title to address to a coordinate string, and a null or NaN coordinate counts as a missing
 * position.
 */
@file:JvmName("PlaceExtensionsKt")

package com.torvatec.connride.utils.extensions.database

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.PlaceCollectionRepository
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.dao.PlaceCollectionDao
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.persistence.room.entity.PlaceCollection.CollectionType
import com.torvatec.connride.persistence.room.entity.PlaceCollection.CollectionType.FAVORITES
import com.torvatec.connride.persistence.room.entity.PlaceCollection.CollectionType.HISTORY
import com.torvatec.connride.persistence.room.entity.PlaceCollection.CollectionType.LAST_DESTINATIONS
import com.torvatec.connride.utils.CoordinateFormatter
import kotlinx.coroutines.withContext
import org.koin.java.standalone.KoinJavaComponent

/**
 * Picks the stored row to link: with no stored match, a duplicate of this place; with both
 * unnamed, the stored one as is; with the stored one unnamed and this one named, the stored one
 * renamed to this title; with both named and the titles different, a new duplicate; otherwise the
 * stored one. The returned row is the one added or moved to the head of the collection.
 */
suspend fun Place.addToCollection(collectionType: CollectionType, isSynced: Boolean = false): Place {
    val placeDao = KoinJavaComponent.get(PlaceDao::class.java)
    return withContext(CoroutineDispatchers.dispatcherIO) {
        var dbPlace = KoinJavaComponent.get(PlaceFactory::class.java).findPlace(this@addToCollection)
        if (dbPlace == null) {
            dbPlace = placeDao.duplicatePlace(this@addToCollection)
        } else if (dbPlace.hasName() || this@addToCollection.hasName()) {
            if (!dbPlace.hasName() && this@addToCollection.hasName()) {
                //copy and overwrite name of POI
                dbPlace = dbPlace.copy(title = this@addToCollection.title)
                // copy gives a new object, so this update is what writes the new title to the
                // database.
                placeDao.updatePlace(dbPlace)
            } else if (this@addToCollection.hasName() && dbPlace.title != this@addToCollection.title) {
                // the names differ: store a separate copy of this place
                dbPlace = placeDao.duplicatePlace(this@addToCollection)
            }
        }
        val placeCollectionDao = KoinJavaComponent.get(PlaceCollectionDao::class.java)
        placeCollectionDao.addPlaceOrMoveToHead(dbPlace, collectionType, isSynced)

        return@withContext dbPlace
    }
}

suspend fun Place.addToFavorites(): Place {
    return addToCollection(FAVORITES)
}

suspend fun Place.addToHistory(): Place {
    return addToCollection(HISTORY)
}


suspend fun Place.addToLastDestinations(): Place {
    return addToCollection(LAST_DESTINATIONS)
}

/**
 * Title first, then the address whole or split at each ", ", e.g. "Main St 1, Springfield" gives
 * two lines when not single-line. If both are blank, only the coordinate line is left, and it is
 * empty when the position is missing.
 */
fun Place.getDisplayLines(addressAsSingleLine: Boolean): Array<String> {
    val lines = mutableListOf<String>()
    title?.trim()?.let {
        if (it.isNotEmpty()) lines.add(it)
    }
    address?.trim()?.let {
        if (it.isNotEmpty()) {
            if (addressAsSingleLine) {
                lines.add(it)
            } else {
                lines.addAll(it.split(", "))
            }
        }
    }
    if (lines.isEmpty()) {
        lines.add(getCoordinatesString())
    }
    return lines.toTypedArray()
}

suspend fun Place.getCollections(): List<PlaceCollection> {
    val placeCollectionDao = KoinJavaComponent.get(PlaceCollectionDao::class.java)
    return withContext(CoroutineDispatchers.dispatcherIO) {
        return@withContext placeCollectionDao.getCollectionsByPlaceId(id)
    }
}

/**
 * Stays empty when the position is missing or CoordinateFormatter returns null.
 */
fun Place.getCoordinatesString(): String {
    var coordinatesString = ""
    getGeoPosition()?.let {
        CoordinateFormatter.format(it.latitude, it.longitude)?.let {
            coordinatesString = it
        }
    }
    return coordinatesString
}

/**
 * Blank counts as missing, so a title of spaces falls through to the address and then to the
 * coordinates; the result can be an empty string.
 */
fun Place.getDisplayName(): String? {
    return if (title?.isNotBlank() == true) title else {
        if (address?.isNotBlank() == true) address else this.getCoordinatesString()
    }
}

fun Place.getGeoPosition(): GeoPosition? {
    val latitude = this.latitude
    val longitude = this.longitude

    // NaN counts as missing too, matching the NaN that toGeocodedPosition and the latitude and
    // longitude properties use for null.
    return if (latitude == null || longitude == null || latitude.isNaN() || longitude.isNaN()) {
        null
    } else {
        GeoPosition(latitude, longitude)
    }
}

/**
 * Unlike getGeoPosition, this never returns null: missing coordinates become NaN, so receivers
 * must check for NaN.
 */
fun Place.toGeocodedPosition(): GeocodedPosition {
    return GeocodedPosition(
        latitude ?: Double.NaN, longitude ?: Double.NaN, title, address, id
    )
}

val Place.latitude: Double
    get() = this.latitude ?: Double.NaN

val Place.longitude: Double
    get() = this.longitude ?: Double.NaN

/**
 * The title goes in bold on the first line and the address on the next; the bold span covers the
 * whole builder, which at that point holds only the title.
 */
fun Place.buildDisplayText(boldTitle: Boolean = true): CharSequence {
    val text = SpannableStringBuilder()
    if (hasName()) {
        text.append(title)
        if (text.isNotEmpty() && boldTitle) {
            text.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    if (hasAddress()) {
        if (text.isNotEmpty()) text.append("\n")
        // Coordinates stand in only when address is null and there is no name.
        if (address != null) text.append(address?.trim().toString())
        else if (!hasName()) text.append(getCoordinatesString())
    }
    return text
}

/** The icon of a place: favorite, history entry or plain destination. */
suspend fun Place.getIconResource(): Int = when {
    // The isFavorite flag is checked first, so the DAO query runs only when the flag is false; a
    // favorite wins over a history entry.
    isFavorite || isInCollection(FAVORITES) -> com.torvatec.connride.R.drawable.ic_favorite
    isInCollection(HISTORY) -> com.torvatec.connride.R.drawable.history_item_icon
    else -> com.torvatec.connride.R.drawable.destination_pin
}

suspend fun Place.isInCollection(collectionType: CollectionType): Boolean = withContext(CoroutineDispatchers.dispatcherIO) {
    val placeCollectionDao = KoinJavaComponent.get(PlaceCollectionDao::class.java)
    return@withContext placeCollectionDao.getCollectionByPlaceId(id, collectionType) != null
}

/**
 * Removal goes through PlaceCollectionRepository; for favorites, the count is read after the
 * removal, so the analytics event reports how many remain.
 */
suspend fun Place.removeFromCollection(collectionType: CollectionType, isSynced: Boolean = false) = withContext(CoroutineDispatchers.dispatcherIO) {
    val placeCollectionRepository = KoinJavaComponent.get(PlaceCollectionRepository::class.java)
    placeCollectionRepository.removePlaceFromCollection(this@removeFromCollection, collectionType, isSynced)

    // analytics
    if (collectionType == FAVORITES) {
        val favoritesCount = placeCollectionRepository.getPlaceCollections(FAVORITES).size
        AnalyticsMessage.trackFavoritesDeleted(favoritesCount)
    }
}

suspend fun Place.removeFromFavorites() {
    return removeFromCollection(FAVORITES)
}

suspend fun Place.removeFromHistory() {
    return removeFromCollection(HISTORY)
}

suspend fun Place.removeFromLastDestinations() {
    return removeFromCollection(LAST_DESTINATIONS)
}

/** [getGeoPosition] as the property its callers read. */
@get:JvmName("geoPositionValue")
val Place.geoPosition: GeoPosition?
    get() = getGeoPosition()
