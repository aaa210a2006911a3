/*
 * Builds preference delegates for each stored type and returns them as PreferenceDelegate, so
 * callers pick only the key, the default and, where needed, a decoder.
 */
package com.torvatec.connride.prefs

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

fun booleanPref(prefs: SharedPreferences, key: String, default: Boolean): PreferenceDelegate<Boolean> =
    BooleanPreference(prefs, key, default)

fun <T : Enum<T>> enumPref(
    prefs: SharedPreferences,
    key: String,
    default: T?,
    valueOf: (String) -> T,
): PreferenceDelegate<T?> =
    EnumPreference(prefs, key, default, valueOf)

fun <T> gsonPref(
    gson: Gson,
    type: Type,
    prefs: SharedPreferences,
    key: String,
    default: T,
): PreferenceDelegate<T> =
    GsonPreference(gson, type, prefs, key, default)

/**
 * Unless given, a missing int key reads as -1.
 */
fun intPref(
    prefs: SharedPreferences,
    key: String,
    default: Int = -1,
): PreferenceDelegate<Int> =
    IntPreference(prefs, key, default)

fun longPref(prefs: SharedPreferences, key: String, default: Long): PreferenceDelegate<Long> =
    LongPreference(prefs, key, default)

fun stringListPref(
    prefs: SharedPreferences,
    key: String,
    list: List<String>?,
): PreferenceDelegate<List<String>?> =
    gsonPref(Gson(), object : TypeToken<List<String>>() {}.type, prefs, key, list)
