/*
 * Reads the float stored under the key on each call, or the default if absent.
 */
package com.torvatec.connride.prefs

import android.content.SharedPreferences

internal class FloatLiveDataPrefLambda(
    private val prefs: SharedPreferences,
    private val key: String,
    private val default: Float,
) : () -> Float {

    override fun invoke(): Float = prefs.getFloat(key, default)
}
