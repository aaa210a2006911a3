/*
 * Tracks whether LIN MMC input is still arriving, as live data that starts true. A checker on its
 * own handler thread runs every second and sets false once more than a second has passed since
 * markInputSeen; markInputSeen sets true again. Values are posted from the main thread, and only
 * when they differ from the current one.
 */
package com.torvatec.connride.feature.cradle.model.lin.mmc

import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.feature.cradle.model.helpers.MainThreadRunner

object LinMmcInputAvailability {
    private val thread: HandlerThread = HandlerThread("MmcInputAvailableThread")
    val availableState: MutableLiveData<Boolean>
    val handler: Handler

    init {
        thread.start()
        handler = Handler(thread.looper)
        availableState =  MutableLiveData(true)
        handler.postDelayed(AvailabilityChecker(), 1000L)
    }

    private var lastSeenTimeMillis = 0L
    private val now get() = System.currentTimeMillis()

    private class AvailabilityChecker : Runnable {
        override fun run() {
            // With the timestamp starting at zero, the first check after one second reports
            // unavailable unless input was seen by then.
            if (now - lastSeenTimeMillis > 1000L) {
                postIfChanged(false)
            }
            handler.postDelayed(this, 1000L)
        }
    }

    fun markInputSeen() {
        lastSeenTimeMillis = now
        postIfChanged(true)
    }

    private fun postIfChanged(available: Boolean) {
        val current = availableState.value
        if (current != available) {
            MainThreadRunner.runOnMainThread {
                availableState.postValue(available)
            }
        }
    }
}
