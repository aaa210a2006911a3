/*
 * Converts a place collection type to and from the Int stored by Room.
 */
package com.torvatec.connride.persistence.room.converter

import androidx.room.TypeConverter
import com.torvatec.connride.persistence.room.entity.PlaceCollection.CollectionType

class PlaceCollectionTypeConverter {

    @TypeConverter
    fun fromValue(value: Int): CollectionType {
        // A number with no matching constant decodes to HISTORY.
        return CollectionType.values().firstOrNull { it.value == value } ?: CollectionType.HISTORY
    }

    @TypeConverter
    fun toValue(collectionType: CollectionType): Int {
        return collectionType.value
    }
}
