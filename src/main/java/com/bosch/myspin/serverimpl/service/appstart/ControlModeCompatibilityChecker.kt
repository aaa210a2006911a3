/*
 * Decides whether an App may start, given its numeric start condition and whether focus control is
 * currently required; the latter is read live from FocusControlCapabilityProvider on every check.
 */
package com.bosch.myspin.serverimpl.service.appstart

import com.bosch.myspin.annotations.Mockable
import com.bosch.myspin.serverimpl.service.capabilityprovider.FocusControlCapabilityProvider
import com.bosch.myspin.serverimpl.utils.KtLogger
import com.bosch.myspin.serversdk.utils.Logger
import kotlin.properties.Delegates

/**
 * Checks the compatibility between the current control mode capabilities and the selected
 * control mode condition for an application.
 */
@Mockable
internal open class ControlModeCompatibilityChecker(
    private val focusControlCapabilityProvider: FocusControlCapabilityProvider
) {

    private val logger = KtLogger(Logger.LogComponent.MySpinService, "ControlModeCompatibilityChecker/")
    /**
     * Must be set before isCompatible runs, because the notNull delegate throws
     * IllegalStateException when an unset value is read.
     */
    var appStartCondition by Delegates.notNull<Int>()

    private val isFocusControlRequired: Boolean
        get() = focusControlCapabilityProvider.isFocusControlRequired

    /**
     * Check the compatibility between the current state of the control mode and the selected
     * condition of application.
     * @return true in case the current state of the control mode allows to start the application,
     * false otherwise
     */
    fun isCompatible(): Boolean {
        logger.logDebug("isCompatible: requiresFocusControl = $isFocusControlRequired;" +
                " appStartCondition = $appStartCondition")
        if (appStartCondition == 0) {
            return true
        }
        val conditionOne = appStartCondition == 1
        val conditionTwo = appStartCondition == 2
        // Compatible only when the focus control need matches the app start condition
        val result = !isFocusControlRequired || !conditionOne
        // Traced: 1 with focus required gives true, 1 without gives false, 2 without gives true, 2
        // with gives false, and any value other than 0, 1 or 2 gives false.
        return !(result && (isFocusControlRequired || !conditionTwo))
    }
}
