/*
 * Opens CradleActivity on top of the current activity once the orientation has stayed outside the
 * accepted ranges for delayMillis. Only crossings of the range boundary matter: leaving the range
 * schedules a delayed launch, and coming back cancels it.
 */
package com.torvatec.connride.feature.cradle.model.accelerometer

import android.content.Intent
import android.hardware.SensorManager
import android.view.OrientationEventListener
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Detects when the device orientation leaves the natural/flat orientation range and starts cradle mode.
 * To do that:
 * - Device orientation must be outside the ranges checked by [isCradleOrientation]
 * - This should hold true at least until [delayMillis] has passed
 */
object StartCradleModeOrientationListener : OrientationEventListener(
    WelviTixApplication.getInstance(),
    SensorManager.SENSOR_DELAY_NORMAL
) {
    val delayMillis = 400L
    private var cradleJob: Job? = null
    private var inCradleOrientation = true
    /**
     * Guards super.enable and super.disable, so repeated calls have no effect.
     */
    private val enabled = AtomicBoolean(false)

    private fun startCradleMode() {
        // A launch that is already waiting is kept rather than restarted, so its 400 ms countdown
        // is not reset.
        if (cradleJob?.isActive == true) {
            return
        }
        cradleJob?.cancel()
        cradleJob = GlobalScope.launch {
            delay(delayMillis)
            // Skips the launch if cancellation arrives just after delay has returned.
            if (isActive) {
                WelviTixApplication.getInstance().currentActivity?.let {
                    val intent = Intent(it.baseContext, CradleActivity::class.java)
                    it.startActivity(intent)
                }
            }
        }
    }

    override fun disable() {
        if (!enabled.get()) {
            return
        }
        // A pending launch is cancelled, but inCradleOrientation keeps its value. After
        // re-enabling, a new launch needs the orientation to return to the range first.
        cradleJob?.cancel()
        super.disable()
        enabled.set(false)
    }

    override fun enable() {
        if (enabled.get()) {
            return
        }
        super.enable()
        enabled.set(true)
    }

    override fun onOrientationChanged(orientation: Int) {
        val cradleOrientation = isCradleOrientation(orientation)
        if (inCradleOrientation != cradleOrientation) {
            inCradleOrientation = cradleOrientation
            if (!inCradleOrientation) {
                startCradleMode()
            } else {
                cradleJob?.cancel()
            }
        }
    }

    private fun isCradleOrientation(orientation: Int): Boolean {
        // -1 is reported when the device is near flat, so flat counts as in range. For example,
        // 300 and 30 are in range, while 80 and 180 are not.
        return (290 <= orientation && orientation <= 360) ||
                (-1 <= orientation && orientation <= 70)
    }
}
