/*
 * Holds the Intent of an App to be auto started while a device is connected and decides whether a
 * runtime start may use it. The Intent is set from outside, read back unchanged, and cleared on
 * disconnect. The decision combines the start kind, the presence of that Intent and the
 * ControlModeCompatibilityChecker verdict.
 */
package com.bosch.myspin.serverimpl.service.appautostart

import android.content.Intent
import com.bosch.myspin.serverimpl.service.appstart.ControlModeCompatibilityChecker
import com.bosch.myspin.serverimpl.utils.KtLogger
import com.bosch.myspin.serversdk.utils.Logger

/**
 * Class that handles auto start of Apps in knowledge of all possible App auto start scenarios
 * and limitations.
 */
internal class AppAutoStartManager(
    private val controlModeCompatibilityChecker: ControlModeCompatibilityChecker
) {

    private val logger = KtLogger(Logger.LogComponent.ConnLifecycle, "AppAutoStartManager/")

    /**
     * Null means no auto start is pending; a stored Intent stays across calls until it is replaced
     * or onDeviceDisconnected runs.
     */
    private var autoStartAppIntent: Intent? = null

    /**
     * Get the current auto start App Intent.
     */
    fun getAutoStartAppIntent(): Intent? {
        logger.logDebug("getAutoStartAppIntent, will return $autoStartAppIntent")
        return autoStartAppIntent
    }

    /**
     * Call upon device disconnect reset the manager state.
     */
    fun onDeviceDisconnected() {
        logger.logDebug("onDeviceDisconnected")
        // Passing null to setAutoStartAppIntent has the same effect on later decisions.
        autoStartAppIntent = null
    }

    /**
     * Set the auto start App Intent.
     */
    fun setAutoStartAppIntent(autoStartAppIntent: Intent?) {
        logger.logDebug("setAutoStartAppIntent: intent=$autoStartAppIntent")
        this.autoStartAppIntent = autoStartAppIntent
    }

    /**
     * Based on the current Capabilities and compatibilities calculate
     * if we should perform an Auto Start of an App.
     *
     * So a Runtime Auto Start will be performed only in two possible scenarios:
     * - If Focus Control is required and App Start Condition is if Focus Control is needed.
     * (It's safe to Auto Start an App)
     * - Focus Control is not required and App Start Condition is if Focus Control is not needed.
     * (It's safe to Auto Start an App)
     *
     * The rule of thumb is that Auto Start is performed according to AppStartCondition,
     * only if current Focus Control needs are compatible with missing AppStartCondition.
     *
     * @param isRuntimeStart true if the App being Runtime Started, false otherwise.
     */
    fun shouldPerformAppAutoStart(isRuntimeStart: Boolean): Boolean {
        // The && chain short-circuits, so the checker is only consulted for a runtime start with a
        // stored Intent; for example isRuntimeStart false returns false without reading
        // appStartCondition.
        val shouldPerformAutoStart = isRuntimeStart
            && autoStartAppIntent != null
            && controlModeCompatibilityChecker.isCompatible()
        logger.logDebug("shouldPerformAppAutoStart for isRuntimeStart = $isRuntimeStart " +
            "is = $shouldPerformAutoStart")
        return shouldPerformAutoStart
    }
}
