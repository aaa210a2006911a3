/*
 * Reads the int stored under the key on each call, or the default if absent.
 */
package com.torvatec.connride.prefs

import android.content.SharedPreferences

internal class IntLiveDataPrefLambda(
    private val prefs: SharedPreferences,
    private val key: String,
    private val default: Int,
) : () -> Int {

    override fun invoke(): Int = prefs.getInt(key, default)
}
