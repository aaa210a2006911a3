package com.torvatec.connride.feature.k06

import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.feature.k06.ui.developer.K06DeveloperSettingsViewModel
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.Module
import org.koin.dsl.module.module

/**
 * The Koin modules that the k06 feature loads when it is created: the app mode use case (the cradle's connection
 * from [CradleFacade]) and the developer page's view model.
 */
object PlaceExtensionMapper {

    fun modules(): List<Module> = listOf(module {
        single<AppModeUseCase> { AppModeUseCaseImpl(CradleFacade, get()) }
        viewModel { K06DeveloperSettingsViewModel(get(), get()) }
    })
}
