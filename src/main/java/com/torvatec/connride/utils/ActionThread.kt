/*
 * Runs queued lambdas one at a time, in the order they were enqueued, on its own named thread. The
 * loop in run blocks on the bounded queue until quit2 interrupts it.
 */
package com.torvatec.connride.utils

import java.util.concurrent.LinkedBlockingQueue

class ActionThread(name: String, maxQueueSize: Int) : Thread(name) {
    private val actionQueue = LinkedBlockingQueue<() -> Unit>(maxQueueSize)

    fun enqueue(action: () -> Unit): Boolean {
        return try {
            // add throws IllegalStateException once the queue already holds maxQueueSize actions,
            // so a full queue yields false instead of blocking the caller.
            actionQueue.add(action)
        }
        catch (exception: IllegalStateException) {
            false
        }
    }

    fun quit2() {
        ActionThreadLogger.logger.finest("quit() called for ActionThread '$name'")
        interrupt()
    }

    override fun run() {
        ActionThreadLogger.logger.finest("ActionThread '$name' was started")
        while (!isInterrupted) {
            try {
                actionQueue.take().invoke()
            }
            catch (exception: InterruptedException) {
                ActionThreadLogger.logger.finest("ActionThread '$name' was interrupted")
                break
            }
        }
    }
}
