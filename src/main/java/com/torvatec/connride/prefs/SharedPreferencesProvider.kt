package com.torvatec.connride.prefs

import android.content.SharedPreferences

/**
 * Defines something that can provide a [SharedPreferences] implementation.
 */
interface SharedPreferencesProvider {
    /**
     * Every delegate built by the provider extensions reads and writes this store.
     */
    val preferences: SharedPreferences
}
