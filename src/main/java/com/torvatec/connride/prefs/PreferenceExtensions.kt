package com.torvatec.connride.prefs

import android.content.SharedPreferences

/**
 * Each call builds a new delegate. State lives only in preferences under key.
 */
fun SharedPreferencesProvider.booleanPref(key: String, default: Boolean = false): PreferenceDelegate<Boolean> =
    booleanPref(preferences, key, default)

fun SharedPreferencesProvider.intPref(key: String, default: Int): PreferenceDelegate<Int> =
    intPref(preferences, key, default)

/**
 * Without an explicit default, a missing long key reads as -1.
 */
fun SharedPreferencesProvider.longPref(key: String, default: Long = -1L): PreferenceDelegate<Long> =
    longPref(preferences, key, default)

/**
 * Returns a JSON preference with the given [key] that contains a list of [String].
 */
fun SharedPreferencesProvider.stringListPref(key: String, list: List<String>? = null): PreferenceDelegate<List<String>?> =
    stringListPref(preferences, key, list)

/**
 * An enum stored by its name; [valueOf] maps a stored name back, and [defaultValue] (which may be null) stands for
 * a missing key.
 */
fun <T> SharedPreferencesProvider.enumPref(key: String, defaultValue: T, valueOf: (String) -> T): PreferenceDelegate<T> =
    object : BasePreference<T>(preferences, key, defaultValue) {
        override fun readValue(prefs: SharedPreferences, key: String): T =
            prefs.getString(key, null)?.let(valueOf) ?: defaultValue

        override fun writeValue(prefs: SharedPreferences, key: String, value: T) {
            prefs.edit().putString(key, (value as Enum<*>).name).apply()
        }
    }
