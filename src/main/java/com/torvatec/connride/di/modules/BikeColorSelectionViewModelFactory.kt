package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.BikeByIdUseCase
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.ui.more.vehicles.BikeColorSelectionViewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/**
 * Builds the [BikeColorSelectionViewModel] for the passed bike id;
 * the other dependencies are resolved from the module's instance registry.
 */
internal class BikeColorSelectionViewModelFactory(private val module: ModuleDefinition) : (ParameterList) -> BikeColorSelectionViewModel {

    /**
     * p1.component1<Any>() must yield a non-null Long bike id, or the cast throws before either lookup runs. The
     * id is passed on as given, with no range check here.
     */
    override fun invoke(p1: ParameterList) =
        BikeColorSelectionViewModel(
            bikeId = p1.component1<Any>() as Long,
            bikeByIdUseCase = module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeByIdUseCase::class, null, emptyParameterDefinition())) as BikeByIdUseCase,
            bikeImageDao = module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeImageDao::class, null, emptyParameterDefinition())) as BikeImageDao
        )
}
