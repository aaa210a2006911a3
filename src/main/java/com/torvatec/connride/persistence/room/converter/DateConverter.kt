/*
 * Stores a Date as epoch milliseconds for Room; null stays null in both directions.
 */
package com.torvatec.connride.persistence.room.converter

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun toDate(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        return date?.time
    }
}
