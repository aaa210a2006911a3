/*
 * Describes the authorizations step to the onboarding flow: it can be revisited, builds its
 * fragment once on first access, and is required only when AppVersionUtil.isUpgradeRequired() is
 * true.
 */
package com.torvatec.connride.ui.onboarding.authorizations

import com.torvatec.connride.ui.onboarding.OnboardingFragment
import com.torvatec.connride.ui.onboarding.OnboardingStep
import com.torvatec.connride.utils.AppVersionUtil

class AuthorizationsOnboardingFragmentProfile : OnboardingStep {
    override val isRevisitable: Boolean
        get() = true

    override val fragment: OnboardingFragment by lazy { AuthorizationsOnboardingFragment() }

    override val isRequired: Boolean
        get() = AppVersionUtil.isUpgradeRequired()
}
