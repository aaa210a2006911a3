/*
 * Reads the boolean stored under the key on each call, or the default if absent.
 */
package com.torvatec.connride.prefs

import android.content.SharedPreferences

internal class BooleanLiveDataPrefLambda(
    private val prefs: SharedPreferences,
    private val key: String,
    private val default: Boolean,
) : () -> Boolean {

    override fun invoke(): Boolean = prefs.getBoolean(key, default)
}
