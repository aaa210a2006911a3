/*
 * Reads the long stored under the key on each call, or the default if absent.
 */
package com.torvatec.connride.prefs

import android.content.SharedPreferences

internal class LongLiveDataPrefLambda(
    private val prefs: SharedPreferences,
    private val key: String,
    private val default: Long,
) : () -> Long {

    override fun invoke(): Long = prefs.getLong(key, default)
}
