/*
 * Decides whether the start-cradle orientation listener should run: it runs while the screen is
 * active or the cradle is connected, but only while sensors are available. Each setter stores its
 * flag and then recomputes, so flags can be reported in any order.
 */
package com.torvatec.connride.feature.cradle.model.accelerometer

object CradleModeController {

    private var screenActive = false
    private var cradleConnected = false
    private var sensorsAvailable = false
    private var listening = false

    fun setSensorsAvailable(available: Boolean) {
        sensorsAvailable = available
        updateListening()
    }

    fun setCradleConnected(connected: Boolean) {
        cradleConnected = connected
        updateListening()
    }

    fun setScreenActive(active: Boolean) {
        screenActive = active
        updateListening()
    }

    private fun updateListening() {
        val shouldListen = (screenActive || cradleConnected) && sensorsAvailable
        // Only a change of the result reaches the listener, so calling setScreenActive(true) twice
        // does nothing the second time.
        if (listening == shouldListen) return
        listening = shouldListen
        if (shouldListen) {
            StartCradleModeOrientationListener.enable()
        } else {
            StartCradleModeOrientationListener.disable()
        }
    }
}
