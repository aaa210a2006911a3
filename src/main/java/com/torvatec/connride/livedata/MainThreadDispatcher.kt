/*
 * Posts work to the main thread and reports whether the caller is on it.
 */
package com.torvatec.connride.livedata

interface MainThreadDispatcher {
    fun post(function: () -> Unit)

    fun isMainThread(): Boolean
}
