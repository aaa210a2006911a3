/*
 * Builds a fresh AppSettingsViewModel for Koin on each call, ignoring any parameters passed in.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.ui.viewmodel.AppSettingsViewModel

import org.koin.core.parameter.ParameterList

object AppSettingsViewModelFactory : (ParameterList) -> AppSettingsViewModel {
    override fun invoke(holder: ParameterList): AppSettingsViewModel = AppSettingsViewModel()
}
