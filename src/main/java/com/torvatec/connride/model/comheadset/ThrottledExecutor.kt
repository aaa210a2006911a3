/*
 * Runs the headset view models' delayed commands (written from their calls): each execute replaces
 * the block still waiting, which runs in the given scope after a short delay, so a slider moved
 * across its levels sends only the last one; cancel drops the waiting block.
 */
package com.torvatec.connride.model.comheadset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ThrottledExecutor(private val scope: CoroutineScope) {

    private var job: Job? = null

    fun execute(block: () -> Unit) = runDelayed(block, DELAY_MILLIS)

    /** As execute, with the delay given in milliseconds. */
    fun runDelayed(block: () -> Unit, delayMillis: Long) {
        job?.cancel()
        job = scope.launch {
            delay(delayMillis)
            block()
        }
    }

    fun cancel() {
        job?.cancel()
    }

    private companion object {
        const val DELAY_MILLIS = 200L
    }
}
