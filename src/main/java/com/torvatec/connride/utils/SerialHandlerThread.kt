/*
 * Runs posted actions one at a time, in post order, on a single background looper thread.
 */
package com.torvatec.connride.utils

import android.os.Handler
import android.os.HandlerThread

class SerialHandlerThread(name: String) : HandlerThread(name) {

    private var handler: Handler? = null

    private val lock = Object()

    /**
     * Blocks the caller until onLooperPrepared has created the handler, so posting before start()
     * waits until the thread runs.
     */
    fun post(action: () -> Unit) {
        if (handler == null) { // HandlerThread not ready yet
            synchronized(lock) {
                while (handler == null) {
                    lock.wait()
                }
            }
        }

        handler?.post { runAction(action) }
    }

    private fun runAction(action: () -> Unit) {
        action()
    }

    override fun onLooperPrepared() {
        super.onLooperPrepared()

        handler = Handler(looper)

        synchronized(lock) {
            lock.notifyAll()
        }
    }
}
