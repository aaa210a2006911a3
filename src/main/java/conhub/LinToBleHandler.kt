package conhub

import android.content.Context
import android.content.Intent
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.lin.service.LinService

/**
 * Runs the LIN-to-BLE relay, written from its callers (ConHub's LIN-to-BLE settings page and
 * ConHubSettings): the relay is the LIN link of [LinService], started and stopped here. It runs only
 * while active and not stopped for all; a stop for the safety mode is remembered, and only a start
 * that overrides the safety mode lifts it.
 */
class LinToBleHandler {

    private var active = false
    private var stopAll = false
    private var running = false
    private var stoppedForSafetyMode = false

    fun setActive(active: Boolean) {
        this.active = active
        if (!active) stop(isSafetyModeStop = false)
    }

    fun setStopAll(stopAll: Boolean) {
        this.stopAll = stopAll
    }

    fun start(context: Context, overrideSafetyMode: Boolean) {
        if (stopAll || (stoppedForSafetyMode && !overrideSafetyMode)) return
        active = true
        stoppedForSafetyMode = false
        running = true
        context.startService(Intent(context, LinService::class.java))
    }

    fun stop(isSafetyModeStop: Boolean) {
        if (isSafetyModeStop) stoppedForSafetyMode = true
        if (!running) return
        running = false
        val context = WelviTixApplication.requireInstance().applicationContext
        context.stopService(Intent(context, LinService::class.java))
    }

    /** Whether the relay runs; with [countSafetyModeStop], a relay stopped for the safety mode counts as running. */
    fun isRunning(countSafetyModeStop: Boolean): Boolean = running || (countSafetyModeStop && stoppedForSafetyMode)
}
