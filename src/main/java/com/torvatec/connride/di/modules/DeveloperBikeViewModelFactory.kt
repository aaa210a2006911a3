package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.BikeUseCase
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.ui.more.developer.bike.DeveloperBikeViewModel
import di.dsl.module.definition.Module
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Builds the [DeveloperBikeViewModel] with dependencies resolved from the module's instance registry.
 */
internal class DeveloperBikeViewModelFactory(private val module: Module) : (a_2) -> DeveloperBikeViewModel {

    /**
     * p1 is never read, so any passed parameters are ignored. Both lookups run in argument order,
     * and a result of another type makes its cast throw ClassCastException.
     */
    override fun invoke(p1: a_2) =
        DeveloperBikeViewModel(
            module.scope.instanceRegistry.n(c_2("", BikeUseCase::class, null, a())) as BikeUseCase,
            module.scope.instanceRegistry.n(c_2("", ConnectedBikeUseCase::class, null, a())) as ConnectedBikeUseCase
        )
}
