package com.torvatec.connride.di.modules

import com.torvatec.connride.ui.viewmodel.AppSettingsViewModel

import org.koin.core.parameter.a_2

/**
 * Needs no module: AppSettingsViewModel takes no constructor arguments.
 */
object AppSettingsViewModelFactory : (a_2) -> AppSettingsViewModel {
    /**
     * Each call returns a new instance.
     */
    override fun invoke(holder: a_2): AppSettingsViewModel = AppSettingsViewModel()
}
