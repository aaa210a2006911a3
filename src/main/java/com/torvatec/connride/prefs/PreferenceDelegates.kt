/*
 * Factory functions that each wrap a SharedPreferences instance, a key and a fallback default in a
 * typed PreferenceProperty implementation. Booleans, ints, longs and enums get dedicated classes,
 * while string lists and arbitrary objects are stored as Gson JSON described by a reflected Type.
 */
package com.torvatec.connride.prefs

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

fun booleanPreference(prefs: SharedPreferences, key: String, defaultValue: Boolean): PreferenceProperty<Boolean> =
    BooleanPreference(prefs, key, defaultValue)

fun intPreference(prefs: SharedPreferences, key: String, defaultValue: Int): PreferenceProperty<Int> =
    IntPreference(prefs, key, defaultValue)

fun longPreference(prefs: SharedPreferences, key: String, defaultValue: Long = -1): PreferenceProperty<Long> =
    LongPreference(prefs, key, defaultValue)

/**
 * The caller supplies valueOf to turn a stored string back into a constant, and the property is
 * nullable, so a null default is allowed.
 */
fun <T : Enum<T>> enumPreference(
    prefs: SharedPreferences,
    key: String,
    defaultValue: T?,
    valueOf: (String) -> T,
): PreferenceProperty<T?> = EnumPreference(prefs, key, defaultValue, valueOf)

/**
 * The anonymous TypeToken subclass keeps the List<String> element type at runtime, which a plain
 * class literal would erase; a new Gson is created on every call.
 */
fun stringListPreference(prefs: SharedPreferences, key: String, list: List<String>?): PreferenceProperty<List<String>?> =
    gsonPreference(Gson(), object : TypeToken<List<String>>() {}.type, prefs, key, list)

fun <T> gsonPreference(
    gson: Gson,
    type: Type,
    prefs: SharedPreferences,
    key: String,
    defaultValue: T?,
): PreferenceProperty<T?> = GsonPreference(gson, type, prefs, key, defaultValue)
