/*
 * Converts a list of nullable strings to a JSON array string and back, using one shared Gson
 * instance for both directions.
 */
package com.torvatec.connride.feature.conhub.persistence

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

class ConHubDbConverters {
    private val gson = Gson()

    fun listToJson(list: List<String?>): String {
        return gson.toJson(list)
    }

    fun jsonToList(value: String): List<String?> {
        val listType = object : TypeToken<List<String?>>() {}.type
        return try {
            gson.fromJson(value, listType)
        } catch (e: JsonParseException) {
            // Malformed input, including JSON syntax errors, yields BikeStateHolder.defaultList()
            // instead of throwing.
            BikeStateHolder.defaultList()
        }
    }
}
