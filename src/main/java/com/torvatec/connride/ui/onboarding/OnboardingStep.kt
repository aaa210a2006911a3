/*
 * One onboarding page: its fragment, and whether it is shown and revisitable.
 */
package com.torvatec.connride.ui.onboarding

interface OnboardingStep {

    val fragment: OnboardingFragment

    val isRequired: Boolean

    val isRevisitable: Boolean

}
