/*
 * Describes the terms step to the onboarding flow: it is required whenever AppVersionUtil reports
 * the settings version as invalid, it can be revisited, and it lazily creates one fragment that
 * later reads reuse.
 */
package com.torvatec.connride.ui.onboarding.termsofuse

import com.torvatec.connride.ui.onboarding.OnboardingFragment
import com.torvatec.connride.ui.onboarding.OnboardingStep
import com.torvatec.connride.utils.AppVersionUtil

class TermsOfUseOnboardingFragmentProfile : OnboardingStep {

    override val isRevisitable = true

    override val isRequired get() = !AppVersionUtil.isSettingsVersionValid()

    override val fragment: OnboardingFragment by lazy { TermsOfUseOnboardingFragment() }

}
