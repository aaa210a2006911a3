/*
 * Lets the onboarding view model hand the continue action to its host.
 */
package com.torvatec.connride.ui.onboarding

interface OnboardingCallback {
    fun onContinue()
}
