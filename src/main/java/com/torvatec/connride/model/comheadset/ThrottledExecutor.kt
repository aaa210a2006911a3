/*
 * Runs the headset view model's slider commands (written from its calls): each execute replaces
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

    fun execute(block: () -> Unit) {
        job?.cancel()
        job = scope.launch {
            delay(DELAY_MILLIS)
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
