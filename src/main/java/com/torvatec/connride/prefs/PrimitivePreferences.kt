/*
 * Provides typed SharedPreferences properties over BasePreference: each subclass reads its key
 * with the stored default and writes through an editor.
 */
package com.torvatec.connride.prefs

import android.content.SharedPreferences

/**
 * PreferenceProperty is the other name the factory functions give PreferenceDelegate.
 */
typealias PreferenceProperty<T> = PreferenceDelegate<T>

class BooleanPreference(prefs: SharedPreferences, key: String, default: Boolean) :
    BasePreference<Boolean>(prefs, key, default) {
    // Returns defaultValue when the key is absent. A key stored under another type throws
    // ClassCastException.
    override fun readValue(prefs: SharedPreferences, key: String) = prefs.getBoolean(key, defaultValue)

    override fun writeValue(prefs: SharedPreferences, key: String, value: Boolean) {
        // apply() updates the in-memory value at once and writes to disk asynchronously, reporting
        // no failure.
        prefs.edit().putBoolean(key, value).apply()
    }
}

/**
 * Reads and writes an Int the same way as BooleanPreference.
 */
class IntPreference(prefs: SharedPreferences, key: String, default: Int) : BasePreference<Int>(prefs, key, default) {
    override fun readValue(prefs: SharedPreferences, key: String) = prefs.getInt(key, defaultValue)

    override fun writeValue(prefs: SharedPreferences, key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}

/**
 * Reads and writes a Long the same way as BooleanPreference.
 */
class LongPreference(prefs: SharedPreferences, key: String, default: Long) : BasePreference<Long>(prefs, key, default) {
    override fun readValue(prefs: SharedPreferences, key: String) = prefs.getLong(key, defaultValue)

    override fun writeValue(prefs: SharedPreferences, key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }
}
