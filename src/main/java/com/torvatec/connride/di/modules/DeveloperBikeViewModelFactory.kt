/*
 * Wraps the module's registry in a function that creates a DeveloperBikeViewModel from two
 * registry lookups on each call.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.BikeUseCase
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.ui.more.developer.bike.DeveloperBikeViewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/**
 * Builds the [DeveloperBikeViewModel] with dependencies resolved from the module's instance registry.
 */
internal class DeveloperBikeViewModelFactory(private val module: ModuleDefinition) : (ParameterList) -> DeveloperBikeViewModel {

    /**
     * p1 is never read. Arguments are evaluated in order, so BikeUseCase is looked up first. If
     * that result has another type, its cast throws and ConnectedBikeUseCase is never requested.
     */
    override fun invoke(p1: ParameterList) =
        DeveloperBikeViewModel(
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeUseCase::class, null, emptyParameterDefinition())) as BikeUseCase,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", ConnectedBikeUseCase::class, null, emptyParameterDefinition())) as ConnectedBikeUseCase
        )
}
