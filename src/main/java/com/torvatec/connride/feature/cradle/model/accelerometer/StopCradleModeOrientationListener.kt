/*
 * Finishes CradleActivity once the orientation has stayed within 20° of zero for 400 ms, using the
 * same enable guard and delayed-job pattern as StartCradleModeOrientationListener. The suppressed
 * flag also records whether the last reading was inside the exit range. Because of this,
 * setSuppressed and releaseSuppression change which next reading counts as a transition.
 */
package com.torvatec.connride.feature.cradle.model.accelerometer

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
 * Detects when the device is turned back close to its natural orientation and thus finishes cradle mode
 */
object StopCradleModeOrientationListener : OrientationEventListener(
    WelviTixApplication.getInstance(),
    SensorManager.SENSOR_DELAY_NORMAL
) {
    private var suppressed = false
    private var locked = false
    private var stopJob: Job? = null
    private val enabled = AtomicBoolean(false)

    fun setSuppressed(value: Boolean) {
        suppressed = value
    }

    private fun scheduleCradleExit() {
        // Further readings do not restart an exit that is already pending.
        if (stopJob?.isActive == true) {
            return
        }
        stopJob?.cancel()
        stopJob = GlobalScope.launch {
            delay(400L)
            // suppressed becomes true whenever any activity is current, even one that is not a
            // CradleActivity.
            WelviTixApplication.getInstance().currentActivity?.let {
                if (it is CradleActivity) {
                    it.finish()
                }
                setSuppressed(true)
            }
        }
    }

    fun releaseSuppression() {
        suppressed = true
    }

    override fun disable() {
        if (!enabled.get()) {
            return
        }
        enabled.set(false)
        stopJob?.cancel()
        super.disable()
    }

    override fun enable() {
        if (enabled.get() || locked) {
            return
        }
        enabled.set(true)
        super.enable()
    }

    /**
     * Unlike [StartCradleModeOrientationListener] the exit only triggers within a narrower
     * orientation range.
     */
    override fun onOrientationChanged(orientation: Int) {
        val cradleExitOrientation = isExitOrientation(orientation)
        // Only a change of in-range state acts. For example, readings of 350 and then 10 schedule
        // one exit, and a later reading of 30 cancels it.
        if (suppressed != cradleExitOrientation) {
            suppressed = cradleExitOrientation
            if (suppressed) {
                scheduleCradleExit()
            } else {
                stopJob?.cancel()
            }
        }
    }

    private fun isExitOrientation(orientation: Int): Boolean {
        // -1 (device near flat) is outside both ranges, so a flat device never triggers an exit.
        return 340 <= orientation && orientation <= 360 || orientation >= 0 && orientation <= 20
    }
}
