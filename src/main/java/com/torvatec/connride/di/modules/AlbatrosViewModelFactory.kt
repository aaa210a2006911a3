/*
 * Wraps the module's registry in a function that creates an AlbatrosViewModel whenever it is
 * called.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.feature.FeatureToggleCache
import com.torvatec.connride.feature.albatros.AlbatrosViewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/**
 * Builds the [AlbatrosViewModel] with the [FeatureToggleCache] resolved from the module's instance registry.
 */
internal class AlbatrosViewModelFactory(private val module: ModuleDefinition) : (ParameterList) -> AlbatrosViewModel {
    /**
     * p1 is never read. Each call looks up a FeatureToggleCache, and a result of another type
     * makes the cast throw.
     */
    override fun invoke(p1: ParameterList): AlbatrosViewModel =
        AlbatrosViewModel(module.koinContext.instanceRegistry.resolve(InstanceRequest("", FeatureToggleCache::class, null, emptyParameterDefinition())) as FeatureToggleCache)
}
