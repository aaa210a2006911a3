package com.torvatec.connride.di.modules

import com.torvatec.connride.feature.FeatureToggleCache
import com.torvatec.connride.feature.albatros.AlbatrosViewModel
import di.dsl.module.definition.Module
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Builds the [AlbatrosViewModel] with the [FeatureToggleCache] resolved from the module's instance registry.
 */
internal class AlbatrosViewModelFactory(private val module: Module) : (a_2) -> AlbatrosViewModel {
    /**
     * p1 is never read, so passed parameters are ignored. A lookup result that is not a
     * FeatureToggleCache makes the cast throw.
     */
    override fun invoke(p1: a_2): AlbatrosViewModel =
        AlbatrosViewModel(module.scope.instanceRegistry.n(c_2("", FeatureToggleCache::class, null, a())) as FeatureToggleCache)
}
