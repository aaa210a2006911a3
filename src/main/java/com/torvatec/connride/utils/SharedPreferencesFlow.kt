/*
 * Exposes one SharedPreferences key as a Flow. Each collect builds a callbackFlow that registers a
 * change listener, sends the current value and then sends a fresh read on every change to that
 * key. awaitClose unregisters the listener when the collector stops. The runtime type of
 * defaultValue chooses the typed getter.
 */
package com.torvatec.connride.utils

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow

class SharedPreferencesFlow (
    private val sharedPreferences: SharedPreferences,
    private val key: String,
    private val defaultValue: Any?
    ): Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            callbackFlow<Any?> {

                val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
                    if (changedKey == key) {
                        // trySend is used because the listener is not a coroutine and cannot
                        // suspend.
                        trySend(value)
                    }
                }

                sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
                // The value is read after the listener is registered, so a change made between the
                // two steps is still sent.
                trySend(value) // Send the initial value

                awaitClose {
                    sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
                }
            }.collect(collector)
        }

        /**
         * For example, a defaultValue of 0 uses getInt(key, 0) and 0L uses getLong. A null, a
         * Double or a Set default throws, so collect fails on its first read.
         */
        private val value: Any?
            get() = when (defaultValue) {
                is Boolean -> sharedPreferences.getBoolean(key, defaultValue)
                is Float -> sharedPreferences.getFloat(key, defaultValue)
                is Int -> sharedPreferences.getInt(key, defaultValue)
                is Long -> sharedPreferences.getLong(key, defaultValue)
                is String -> sharedPreferences.getString(key, defaultValue)
                else -> throw IllegalArgumentException("Unsupported type")
            }
}
