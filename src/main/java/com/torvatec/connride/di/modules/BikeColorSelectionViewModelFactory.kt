package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.BikeByIdUseCase
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.ui.more.vehicles.BikeColorSelectionViewModel
import di.dsl.module.definition.Module
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Builds the [BikeColorSelectionViewModel] for the passed bike id;
 * the other dependencies are resolved from the module's instance registry.
 */
internal class BikeColorSelectionViewModelFactory(private val module: Module) : (a_2) -> BikeColorSelectionViewModel {

    /**
     * p1.a() must yield a non-null Long bike id, or the cast throws before either lookup runs. The
     * id is passed on as given, with no range check here.
     */
    override fun invoke(p1: a_2) =
        BikeColorSelectionViewModel(
            bikeId = p1.a() as Long,
            bikeByIdUseCase = module.scope.instanceRegistry.n(c_2("", BikeByIdUseCase::class, null, a())) as BikeByIdUseCase,
            bikeImageDao = module.scope.instanceRegistry.n(c_2("", BikeImageDao::class, null, a())) as BikeImageDao
        )
}
