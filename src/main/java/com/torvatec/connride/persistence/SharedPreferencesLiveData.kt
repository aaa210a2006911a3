package com.torvatec.connride.persistence

import android.content.SharedPreferences
import androidx.lifecycle.NonNullLiveData

class SharedPreferencesLiveData<T : Any> @JvmOverloads constructor(
    private val sharedPrefs: AppPreferences,
    val key: String,
    private val defaultValue: T,
    private val reader: ((AppPreferences, String, T) -> T)? = null
) : NonNullLiveData<T>(defaultValue) {

    init {
        @Suppress("LeakingThis")
        setValue(readValue(key, defaultValue))
    }

    @Suppress("UNCHECKED_CAST")
    private fun readValue(key: String, defaultValue: T): T {
        reader?.let { return it.invoke(sharedPrefs, key, defaultValue) }
        return when (defaultValue) {
            is Int -> sharedPrefs.getInt(key, defaultValue) as T
            is Float -> sharedPrefs.getFloat(key, defaultValue) as T
            is Long -> sharedPrefs.getLong(key, defaultValue) as T
            is Boolean -> sharedPrefs.getBoolean(key, defaultValue) as T
            is String -> sharedPrefs.getString(key, defaultValue) as T
            else -> {
                SharedPreferencesLogger.logger.warning("Type '" + defaultValue.javaClass.simpleName + "' is not supported")
                defaultValue
            }
        }
    }

    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, preferenceKey ->
        if (preferenceKey == key) {
            @Suppress("LeakingThis")
            value = readValue(key, defaultValue)
        }
    }

    override fun onActive() {
        super.onActive()
        value = readValue(key, defaultValue)
        sharedPrefs.registerListener(listener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterListener(listener)
        super.onInactive()
    }
}
