/*
 * Android main-thread dispatcher: posts lambdas through a main-looper Handler created on first
 * use, and compares the current looper with the main one.
 */
package com.torvatec.connride.livedata

import android.os.Handler
import android.os.Looper

internal object AndroidThreadUtils : MainThreadDispatcher {
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun post(function: () -> Unit) {
        handler.post { function() }
    }

    override fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }
}
