/*
 * Describes the cloud backup step: its fragment is built once on first access, it can be
 * revisited, and it is required only while AppVersionUtil.isAcceptedStored() is false and feature
 * DIRC is enabled.
 */
package com.torvatec.connride.ui.onboarding.cloudbackup

import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.ui.onboarding.OnboardingFragment
import com.torvatec.connride.ui.onboarding.OnboardingStep
import com.torvatec.connride.utils.AppVersionUtil

class CloudBackupOnboardingFragmentProfile : OnboardingStep {
    override val fragment: OnboardingFragment by lazy { CloudBackupOnboardingFragment() }
    override val isRequired: Boolean
        get() = !AppVersionUtil.isAcceptedStored() && Features.isFeatureEnabled(FeatureId.DIRC)
    override val isRevisitable: Boolean
        get() = true
}
