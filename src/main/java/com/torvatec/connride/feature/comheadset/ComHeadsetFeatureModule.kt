/*
 * Koin bindings loaded by ComHeadsetFeature.onCreate. Each of the developer screens' view models
 * gets its own instance per view-model owner. IComHeadsetCalls is a single ComHeadsetFeatureCalls
 * shared across the Koin container. The firmware update's view model goes with its progress sheet.
 */
package com.torvatec.connride.feature.comheadset

import com.torvatec.connride.feature.comheadset.otaupdate.ComheadsetOtaViewModel
import com.torvatec.connride.feature.comheadset.reflection.ComHeadsetFeatureCalls
import com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel
import com.torvatec.connride.feature.comheadset.ui.developer.ComSettingsViewModel
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

val comHeadsetFeatureModule = module {
    viewModel { ComSettingsViewModel() }
    viewModel { ComPolledStatusCommandsViewModel() }
    viewModel { ComheadsetOtaViewModel() }
    single<IComHeadsetCalls> { ComHeadsetFeatureCalls() }
}
