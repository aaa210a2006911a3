/*
 * Stores a bike category as its String value for Room and reads it back by matching that value.
 */
package com.torvatec.connride.persistence.room.converter

import androidx.room.TypeConverter
import com.torvatec.connride.foundation.BikeDescription

class BikeCategoryConverter {

    @TypeConverter
    fun categoryFromValue(value: String): BikeDescription.BikeCategory {
        // Any unmatched string reads back as UNKNOWN, so reading never throws.
        return BikeDescription.BikeCategory.values().firstOrNull {
            it.value == value
        } ?: BikeDescription.BikeCategory.UNKNOWN
    }

    @TypeConverter
    fun categoryToValue(category: BikeDescription.BikeCategory): String {
        return category.value
    }
}
