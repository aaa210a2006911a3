package com.bosch.myspin

/**
 * Tells whether the connected head unit supports focus control; [ControlModeCompatibilityChecker] reads it.
 */
internal interface FocusControlCapabilityProvider {
    fun supportsFocusControl(): Boolean
}
