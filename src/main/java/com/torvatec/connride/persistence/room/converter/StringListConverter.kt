/*
 * Saves a list of strings as one comma-joined string and splits it on commas when reading.
 */
package com.torvatec.connride.persistence.room.converter

import androidx.room.TypeConverter

class StringListConverter {

    @TypeConverter
    fun splitToList(value: String): List<String> = value.split(",")

    @TypeConverter
    fun joinToString(list: List<String>): String = list.joinToString(",")
}
