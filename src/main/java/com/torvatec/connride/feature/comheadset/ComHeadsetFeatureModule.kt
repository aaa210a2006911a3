/*
 * Koin bindings loaded by ComHeadsetFeature.onCreate. IComHeadsetCalls is a single
 * ComHeadsetFeatureCalls shared across the Koin container. The developer screens' and the OTA
 * update's view models stay out of the build (README, Devices).
 */
package com.torvatec.connride.feature.comheadset

import com.torvatec.connride.feature.comheadset.reflection.ComHeadsetFeatureCalls
import org.koin.dsl.module.module

val comHeadsetFeatureModule = module {
    single<IComHeadsetCalls> { ComHeadsetFeatureCalls() }
}
