/*
 * Returns a new OnboardingActivityViewModel on every call. It takes no dependencies, so the
 * definition is a stateless object and any parameters are ignored.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.ui.onboarding.OnboardingActivityViewModel

import org.koin.core.parameter.ParameterList

/**
 * OnboardingActivityViewModel definition for the Koin DI.
 */
object OnboardingActivityViewModelDefinition: Function1<ParameterList, OnboardingActivityViewModel> {

    override fun invoke(params: ParameterList) = OnboardingActivityViewModel()

}
