/*
 * Wraps the module's registry in a function that creates an ImportRoutesViewModel on each call.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.ImportRoutesUseCase
import com.torvatec.connride.ui.trackimport.ImportRoutesViewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/**
 * Builds the [ImportRoutesViewModel] with the [ImportRoutesUseCase] resolved from the module's instance registry.
 */
internal class ImportRoutesViewModelFactory(private val module: ModuleDefinition) : (ParameterList) -> ImportRoutesViewModel {

    /**
     * p1 is never read. The only dependency is an ImportRoutesUseCase from the registry, and a
     * result of another type makes the cast throw.
     */
    override fun invoke(p1: ParameterList) =
        ImportRoutesViewModel(
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", ImportRoutesUseCase::class, null, emptyParameterDefinition())) as ImportRoutesUseCase
        )
}
