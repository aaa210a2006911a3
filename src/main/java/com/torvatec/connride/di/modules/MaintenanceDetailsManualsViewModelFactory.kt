/*
 * Creates a MaintenanceDetailsManualsViewModel on each call from the manuals repository, loader,
 * cache and active bike use case. These are resolved from the Koin context of the held module
 * definition, and the incoming parameter list is ignored.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.repository.maintenance.ManualsCache
import com.torvatec.connride.repository.maintenance.ManualsLoader
import com.torvatec.connride.repository.maintenance.ManualsRepository
import com.torvatec.connride.ui.maintenance.MaintenanceDetailsManualsViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

/**
 * Holds the module definition only to reach its koinContext at invoke time, so dependencies are
 * resolved when the view model is requested, not when the factory is built.
 */
class MaintenanceDetailsManualsViewModelFactory(private val module: ModuleDefinition) : (org.koin.core.parameter.ParameterList) -> MaintenanceDetailsManualsViewModel {
    override fun invoke(holder: org.koin.core.parameter.ParameterList): MaintenanceDetailsManualsViewModel = MaintenanceDetailsManualsViewModel(
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", ManualsRepository::class, null, emptyParameterDefinition())) as ManualsRepository,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", ManualsLoader::class, null, emptyParameterDefinition())) as ManualsLoader,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", ManualsCache::class, null, emptyParameterDefinition())) as ManualsCache,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", ActiveBikeUseCase::class, null, emptyParameterDefinition())) as ActiveBikeUseCase
)
}
