/*
 * Creates a VehiclesViewModel on each call from the all-bikes source, the distance unit setting
 * and the bike deletion use case. These are resolved in the held module's Koin context, and the
 * parameter list is unused.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.AllBikesSource
import com.torvatec.connride.domain.bike.DeleteBikeUseCase
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.ui.more.vehicles.VehiclesViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class VehiclesViewModelFactory(private val module: ModuleDefinition) : (org.koin.core.parameter.ParameterList) -> VehiclesViewModel {
    /**
     * Resolution happens on every invoke, so each view model receives whatever instances the
     * registry returns at that moment, cast to the declared type.
     */
    override fun invoke(holder: org.koin.core.parameter.ParameterList): VehiclesViewModel = VehiclesViewModel(
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", AllBikesSource::class, null, emptyParameterDefinition())) as AllBikesSource,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", DistanceUnitSetting::class, null, emptyParameterDefinition())) as DistanceUnitSetting,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", DeleteBikeUseCase::class, null, emptyParameterDefinition())) as DeleteBikeUseCase
)
}
