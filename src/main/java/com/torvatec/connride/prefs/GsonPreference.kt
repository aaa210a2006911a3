/*
 * Stores a value as JSON text and decodes it with the given reflective Type, so generic types like
 * List<String> keep their element type.
 */
package com.torvatec.connride.prefs

import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type

class GsonPreference<T>(
    private val gson: Gson,
    private val type: Type,
    prefs: SharedPreferences,
    key: String,
    default: T,
) : BasePreference<T>(prefs, key, default) {

    override fun readValue(prefs: SharedPreferences, key: String): T {
        val string = prefs.getString(key, null)
        // A present but empty string is treated like a missing key and yields the default.
        return if (!string.isNullOrEmpty()) gson.fromJson<T>(string, type) else defaultValue
    }

    override fun writeValue(prefs: SharedPreferences, key: String, value: T) {
        prefs.edit().putString(key, gson.toJson(value)).apply()
    }
}
