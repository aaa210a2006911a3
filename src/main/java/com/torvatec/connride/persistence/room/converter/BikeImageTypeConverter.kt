/*
 * Converts a bike image type to its Int value for Room and back again.
 */
package com.torvatec.connride.persistence.room.converter

import androidx.room.TypeConverter
import com.torvatec.connride.persistence.room.entity.BikeImage

class BikeImageTypeConverter {

    @TypeConverter
    fun typeToValue(type: BikeImage.Type): Int {
        return type.value
    }

    @TypeConverter
    fun typeFromValue(value: Int): BikeImage.Type {
        // An unmatched number decodes to COLOR_TILE.
        return BikeImage.Type.values().firstOrNull {
            it.value == value
        } ?: BikeImage.Type.COLOR_TILE
    }
}
