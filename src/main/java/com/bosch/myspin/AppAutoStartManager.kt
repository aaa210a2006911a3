package com.bosch.myspin

import android.content.Intent
import com.bosch.myspin.serversdk.utils.Logger

/**
 * A helper class storing an [Intent] to start after a connection was successfully established with
 * MOSP. Provides a consistent access to this [Intent] from other places of the [MySpinService].
 *
 * @param controlModeCompatibilityChecker a checker class for an app compatibility with the current
 * control mode
 */
internal class AppAutoStartManager(private val controlModeCompatibilityChecker: ControlModeCompatibilityChecker) {

    private val logger = TaggedLogger(Logger.LogComponent.ConnLifecycle, "AppAutoStartManager/")

    /**
     * The intent is kept until it is replaced, cleared with null, or the device disconnects.
     */
    private var autoStartAppIntent: Intent? = null

    /**
     * Set the auto start app intent.
     *
     * @param autoStartAppIntent Intent
     */
    fun setAutoStartAppIntent(autoStartAppIntent: Intent?) {
        logger.logDebug("setAutoStartAppIntent: intent=$autoStartAppIntent")
        this.autoStartAppIntent = autoStartAppIntent
    }

    /**
     * Reset the auto start app intent when connection was closed.
     */
    fun onDeviceDisconnected() {
        logger.logDebug("onDeviceDisconnected")
        autoStartAppIntent = null
    }

    /**
     * Can be queried to determine whether application autostart was initially requested.
     *
     * @param isRuntimeStart `true` if service was started because this is a runtime connection
     * establishment, or `false` if service was started by boot
     * @return `true` if this is a runtime start, an auto start intent is set and the app is
     * compatible with the current control mode
     */
    fun shouldPerformAppAutoStart(isRuntimeStart: Boolean): Boolean {
        // A boot start never auto-starts. Because of short-circuiting, isCompatible, which throws
        // if appStartCondition was never set, is read only when the first two checks pass.
        val isAutoStartRequired = isRuntimeStart && autoStartAppIntent != null &&
                controlModeCompatibilityChecker.isCompatible
        logger.logDebug("shouldPerformAppAutoStart for isRuntimeStart = $isRuntimeStart" +
                " is = $isAutoStartRequired")
        return isAutoStartRequired
    }

    /**
     * Fetches intent which should be used to start an app after the connection is established.
     */
    fun getAutoStartAppIntent(): Intent? {
        logger.logDebug("getAutoStartAppIntent, will return $autoStartAppIntent")
        return autoStartAppIntent
    }
}
