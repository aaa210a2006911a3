/*
 * Fixes the order of onboarding pages; OnboardingActivity queues them in list order, keeping only
 * those required when it is created.
 */
package com.torvatec.connride.ui.onboarding

import com.torvatec.connride.ui.onboarding.authorizations.AuthorizationsOnboardingFragmentProfile
import com.torvatec.connride.ui.onboarding.cloudbackup.CloudBackupOnboardingFragmentProfile
import com.torvatec.connride.ui.onboarding.termsofuse.TermsOfUseOnboardingFragmentProfile
import com.torvatec.connride.ui.onboarding.whatsnew.WhatsNewOnboardingFragmentProfile

/**
 * Built once, so every activity start reuses these same step objects.
 */
val onboardingSteps: List<OnboardingStep> = listOf(

    WhatsNewOnboardingFragmentProfile(),
    TermsOfUseOnboardingFragmentProfile(),
    AuthorizationsOnboardingFragmentProfile(),
    CloudBackupOnboardingFragmentProfile()

)
