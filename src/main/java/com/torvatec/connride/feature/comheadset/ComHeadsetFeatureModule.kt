/*
 * Koin bindings loaded by ComHeadsetFeature.onCreate. Each of the developer screens' view models
 * gets its own instance per view-model owner. IComHeadsetCalls is a single ComHeadsetFeatureCalls
 * shared across the Koin container. The OTA update's view model stays out of the build (README,
 * Devices).
 */
package com.torvatec.connride.feature.comheadset

import com.torvatec.connride.feature.comheadset.reflection.ComHeadsetFeatureCalls
import com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel
import com.torvatec.connride.feature.comheadset.ui.developer.ComSettingsViewModel
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

val comHeadsetFeatureModule = module {
    viewModel { ComSettingsViewModel() }
    viewModel { ComPolledStatusCommandsViewModel() }
    single<IComHeadsetCalls> { ComHeadsetFeatureCalls() }
}
