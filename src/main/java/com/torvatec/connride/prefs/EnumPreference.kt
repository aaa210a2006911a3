/*
 * Stores an enum preference as its constant name and maps it back through the supplied valueOf
 * function on read.
 */
package com.torvatec.connride.prefs

import android.content.SharedPreferences

class EnumPreference<T : Enum<T>>(
    prefs: SharedPreferences,
    key: String,
    default: T?,
    private val valueOf: (String) -> T,
) : BasePreference<T?>(prefs, key, default) {

    override fun readValue(prefs: SharedPreferences, key: String): T? = prefs.getString(key, null)?.let(valueOf)

    override fun writeValue(prefs: SharedPreferences, key: String, value: T?) {
        // setValue in BasePreference removes the key on null, so the name written here comes from
        // a non-null value.
        prefs.edit().putString(key, value?.name).apply()
    }
}
