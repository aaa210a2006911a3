/*
 * Builds a DircFeatureSyncStatusUseCase from a FeatureToggleCache and a
 * NetworkConnectivityProvider, both resolved from the owning module's Koin registry every time
 * invoke runs.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.connectivity.NetworkConnectivityProvider
import com.torvatec.connride.feature.FeatureToggleCache
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

internal class DircFeatureSyncStatusUseCaseFactory(private val thisModule: ModuleDefinition) :
    (ParameterList) -> DircFeatureSyncStatusUseCase {
    /**
     * Each resolved object is cast to the requested type, so a registry entry of a different type
     * fails here with a ClassCastException instead of later inside the use case.
     */
    override fun invoke(it: ParameterList) = DircFeatureSyncStatusUseCase(
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", FeatureToggleCache::class, null, emptyParameterDefinition())
        ) as FeatureToggleCache,
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", NetworkConnectivityProvider::class, null, emptyParameterDefinition())
        ) as NetworkConnectivityProvider
    )
}
