package com.torvatec.connride.feature.cradle.model.helpers

import android.os.Handler
import android.os.Looper

/**
 * Abstracted way of executing a code-block on the main-thread of the app.
 * If we're already on the main-thread: the code-block is called immediately
 * If not: as soon as the main-thread is available, the code-block gets called there
 */
object MainThreadRunner {
    /**
     * Bound to the main looper once, when the object is first used.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun runOnMainThread(f: () -> Unit) {
        // On the main thread the block finishes before this returns. Otherwise it is posted and
        // runs later, so callers must not rely on it having run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            f()
        } else {
            mainHandler.post {
                f()
            }
        }
    }
}
