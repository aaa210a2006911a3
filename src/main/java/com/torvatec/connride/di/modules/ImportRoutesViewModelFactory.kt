package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.ImportRoutesUseCase
import com.torvatec.connride.ui.trackimport.ImportRoutesViewModel
import di.dsl.module.definition.Module
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Builds the [ImportRoutesViewModel] with the [ImportRoutesUseCase] resolved from the module's instance registry.
 */
internal class ImportRoutesViewModelFactory(private val module: Module) : (a_2) -> ImportRoutesViewModel {

    /**
     * p1 is never read, so passed parameters are ignored. A lookup result of another type makes
     * the cast throw ClassCastException.
     */
    override fun invoke(p1: a_2) =
        ImportRoutesViewModel(
            module.scope.instanceRegistry.n(c_2("", ImportRoutesUseCase::class, null, a())) as ImportRoutesUseCase
        )
}
