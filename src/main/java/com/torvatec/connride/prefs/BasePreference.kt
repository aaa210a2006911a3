package com.torvatec.connride.prefs

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * Implements a preference with the given [prefs]. [defaultValue] is the value that will be returned when [key] is not
 * present in [prefs].
 */
abstract class BasePreference<T>(
    private val prefs: SharedPreferences,
    private val key: String,
    protected val defaultValue: T,
) : PreferenceDelegate<T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Checking contains first means readValue only runs for keys that are present.
        return if (prefs.contains(key)) {
            readValue(prefs, key)
        } else {
            defaultValue
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // A null value removes the key, so the next read returns defaultValue.
        if (value != null) {
            writeValue(prefs, key, value)
        } else {
            prefs.edit().remove(key).apply()
        }
    }

    protected abstract fun readValue(prefs: SharedPreferences, key: String): T

    protected abstract fun writeValue(prefs: SharedPreferences, key: String, value: T)
}
