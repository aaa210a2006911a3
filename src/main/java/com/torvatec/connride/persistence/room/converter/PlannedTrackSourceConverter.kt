/*
 * Stores a planned track's source as its Int value and restores it when Room reads the row.
 */
package com.torvatec.connride.persistence.room.converter

import androidx.room.TypeConverter
import com.torvatec.connride.persistence.room.entity.PlannedTrack

class PlannedTrackSourceConverter {
    @TypeConverter
    fun toValue(source: PlannedTrack.Source): Int {
        return source.value
    }

    @TypeConverter
    fun fromValue(value: Int): PlannedTrack.Source {
        // An unknown stored number is read back as IMPORTED.
        return PlannedTrack.Source.values().firstOrNull {
            it.value == value
        } ?: PlannedTrack.Source.IMPORTED
    }
}
