package com.torvatec.connride.di.modules

import com.torvatec.connride.data.connectivity.NetworkConnectivityProvider
import com.torvatec.connride.feature.FeatureToggleCache
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase

import di.dsl.module.context.ModuleDefinition

import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Builds a new DircFeatureSyncStatusUseCase per call; the feature toggle cache is resolved before
 * the connectivity provider, matching constructor order, and a wrong type throws
 * ClassCastException.
 */
internal class DircFeatureSyncStatusUseCaseFactory(private val thisModule: ModuleDefinition) :
    (a_2) -> DircFeatureSyncStatusUseCase {
    override fun invoke(it: a_2) = DircFeatureSyncStatusUseCase(
        thisModule.context().instanceRegistry().n(
            c_2("", FeatureToggleCache::class, null, a())
        ) as FeatureToggleCache,
        thisModule.context().instanceRegistry().n(
            c_2("", NetworkConnectivityProvider::class, null, a())
        ) as NetworkConnectivityProvider
    )
}
