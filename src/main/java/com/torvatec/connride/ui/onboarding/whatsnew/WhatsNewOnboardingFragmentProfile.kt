/*
 * Describes the what's-new step to the onboarding flow: it is required only when AppVersionUtil
 * finds legacy data and the page list is not empty, it can be revisited, and it lazily creates one
 * fragment.
 */
package com.torvatec.connride.ui.onboarding.whatsnew

import com.torvatec.connride.ui.onboarding.OnboardingFragment
import com.torvatec.connride.ui.onboarding.OnboardingStep
import com.torvatec.connride.utils.AppVersionUtil

class WhatsNewOnboardingFragmentProfile : OnboardingStep {

    override val isRevisitable = true

    override val isRequired get() =
        AppVersionUtil.isLegacyDataPresent() && !WhatsNewOnboardingFragment.pages.isEmpty()

    override val fragment: OnboardingFragment by lazy { WhatsNewOnboardingFragment() }

}
