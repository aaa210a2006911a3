/*
 * Converts places in both directions between the local Favourite entity and the cloud sync Place
 * model. mapToCloudPlace reads the favourite's place collections on the IO dispatcher, while
 * toPlaceEntity maps synchronously and splits the address through splitAddress.
 */
package com.torvatec.connride.feature.dirc.data

import com.torvatec.connride.feature.dirc.utils.extensions.toCollectionType
import com.torvatec.connride.utils.extensions.database.getPlaceCollections
import com.torvatec.motorrad.backendcommunication.models.sync.CollectionType
import com.torvatec.motorrad.backendcommunication.models.sync.Place
import entity.Favourite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Splits "<text>, <digits> <word>" into its three parts; empty parts when the input doesn't match.
private fun splitAddress(input: String): Triple<String, String, String> {
    // "Main St, 12 Berlin" gives ("Main St", "12", "Berlin"), but "Main St, 12 New York" does not
    // match, because the last group must be a single word that reaches the end of the input.
    val regex = Regex("^(.*?),\\s*(\\d+)\\s*(\\w+)\$")
    return regex.find(input)?.groupValues?.let { Triple(it[1], it[2], it[3]) } ?: Triple("", "", "")
}

/**
 * A missing itemId becomes an empty string, and with no extension the provider data is null and
 * the type is empty.
 */
suspend fun Favourite.mapToCloudPlace(): Place = withContext(Dispatchers.IO) {
    Place(
        id = id,
        itemId = itemId ?: "",
        collectionTypes = getPlaceCollections().map { toCollectionType(it.type) },
        externalProviderData = extension?.let { Json.encodeToString(it) },
        externalProviderType = extension?.javaClass?.simpleName ?: "",
        title = title,
        lat = lat,
        lon = lon,
        address = address,
        version = version,
        favoriteCreatedTimestamp = favoriteCreatedTimestamp,
        isSynced = isSynced
    )
}

/**
 * Returns null when the place has no itemId. The entity is always marked synced and has an empty
 * country, and it is a favourite only if FavoriteDestination is in its collection types.
 */
fun Place.toPlaceEntity() : Favourite? {
    val addressParts = address?.let { splitAddress(it) } ?: Triple("", "", "")
    return itemId?.let {
        Favourite(
            id = id,
            title = title,
            address = address,
            lat = lat,
            lon = lon,
            streetName = addressParts.first,
            streetNumber = addressParts.second,
            city = addressParts.third,
            country = "",
            isFavourite = collectionTypes?.contains(CollectionType.FavoriteDestination) ?: false,
            itemId = it,
            version = version,
            isSynced = true,
            extension = PlaceExtensionMapper.map(this@toPlaceEntity),
            favoriteCreatedTimestamp = favoriteCreatedTimestamp
        )
    }
}
