/*
 * Creates a MaintenanceDetailsViewModel on each call from the distance unit setting and active
 * bike use case found in the held module's Koin context, ignoring the parameter list.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.ui.maintenance.MaintenanceDetailsViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class MaintenanceDetailsViewModelFactory(private val module: ModuleDefinition) : (org.koin.core.parameter.ParameterList) -> MaintenanceDetailsViewModel {
    /**
     * Lookups pass only the class, an empty name and empty parameters. A result of any other type
     * fails the cast with ClassCastException.
     */
    override fun invoke(holder: org.koin.core.parameter.ParameterList): MaintenanceDetailsViewModel = MaintenanceDetailsViewModel(
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", DistanceUnitSetting::class, null, emptyParameterDefinition())) as DistanceUnitSetting,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", ActiveBikeUseCase::class, null, emptyParameterDefinition())) as ActiveBikeUseCase
)
}
