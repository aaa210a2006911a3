/*
 * Supplies a new ActivitySettingsViewModel on every call. It has no dependencies, so the
 * definition is a stateless object and ignores any parameters.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.ui.activity.settings.ActivitySettingsViewModel

import org.koin.core.parameter.ParameterList

/**
 * ActivitySettingsViewModel definition for the Koin DI.
 */
object ActivitySettingsViewModelDefinition: Function1<ParameterList, ActivitySettingsViewModel> {

    override fun invoke(params: ParameterList) = ActivitySettingsViewModel()

}
