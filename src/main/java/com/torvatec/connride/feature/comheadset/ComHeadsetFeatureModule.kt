/*
 * Koin bindings loaded by ComHeadsetFeature.onCreate. Each of the developer screens' view models
 * gets its own instance per view-model owner. IComHeadsetCalls is a single ComHeadsetFeatureCalls
 * shared across the Koin container. The firmware update's view model goes with its progress sheet;
 * ConHub's headset pages share ConHubComHeadsetViewModel, which stores reported auto-connect
 * addresses through repository.HudRepository.
 */
package com.torvatec.connride.feature.comheadset

import com.torvatec.connride.feature.comheadset.otaupdate.ComheadsetOtaViewModel
import com.torvatec.connride.feature.comheadset.reflection.ComHeadsetFeatureCalls
import com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel
import com.torvatec.connride.feature.comheadset.ui.developer.ComSettingsViewModel
import com.torvatec.connride.model.comheadset.ConHubComHeadsetViewModel
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module
import repository.HudRepository

val comHeadsetFeatureModule = module {
    viewModel { ComSettingsViewModel() }
    viewModel { ComPolledStatusCommandsViewModel() }
    viewModel { ComheadsetOtaViewModel() }
    single<IComHeadsetCalls> { ComHeadsetFeatureCalls() }
    viewModel { ConHubComHeadsetViewModel(get()) }
    single { HudRepository() }
}
