package com.torvatec.connride.feature.hud.logic

/**
 * Knows whether the HUD onboarding is running: from its start until it is completed or cancelled.
 */
object HudLogicManager {

    var isOnboardingRunning: Boolean = false
        private set

    fun onboardingStarted() {
        isOnboardingRunning = true
    }

    fun onboardingFinished() {
        isOnboardingRunning = false
    }
}
