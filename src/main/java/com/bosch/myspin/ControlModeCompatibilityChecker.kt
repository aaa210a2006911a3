package com.bosch.myspin

import com.bosch.myspin.serversdk.utils.Logger
import kotlin.properties.Delegates

/**
 * A checker class for an app compatibility with the current control mode.
 *
 * @param focusControlCapabilityProvider an information provider about supported focus and touch control
 */
internal open class ControlModeCompatibilityChecker(private val focusControlCapabilityProvider: FocusControlCapabilityProvider) {

    private val logger = TaggedLogger(Logger.LogComponent.MySpinService, "ControlModeCompatibilityChecker/")

    /**
     * Reading this before it is assigned throws IllegalStateException.
     */
    open var appStartCondition by Delegates.notNull<Int>()

    /**
     * Returns `true` if required control type is compatible with used/requested one.
     *
     * @return false if application use focus control mode, but connected head unit has not
     * this feature, and otherwise
     */
    open val isCompatible: Boolean
        get() {
            logger.logDebug("isCompatible: requiresFocusControl = " + focusControlCapabilityProvider.supportsFocusControl() +
                    "; appStartCondition = " + appStartCondition)
            // no start condition set: any control mode is compatible
            if (appStartCondition == 0) {
                return true
            }
            // 1 requires focus control and 2 requires touch control. Any other nonzero value
            // matches neither, so the result is false.
            val requiresFocusControl = appStartCondition == 1
            val requiresTouchControl = appStartCondition == 2
            // For example, condition 2 with a head unit that supports focus control gives false,
            // and condition 1 with the same head unit gives true.
            return (focusControlCapabilityProvider.supportsFocusControl() && requiresFocusControl) ||
                    (!focusControlCapabilityProvider.supportsFocusControl() && requiresTouchControl)
        }
}
