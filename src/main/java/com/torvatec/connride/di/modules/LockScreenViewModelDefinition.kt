/*
 * Creates a LockScreenViewModel for Koin by resolving five collaborators by type from the owning
 * module's Koin context. They are the map settings, the MonaStatusUseCase, the electric-vehicle
 * use case, and the location-info and guiding repositories. No values come from the request
 * parameters, so each instance is built purely from registered dependencies, looked up again on
 * every call.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.feature.mona.MonaStatusUseCase
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.ui.lockscreen.LockScreenViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

/**
 * LockScreenViewModel definition for the Koin DI.
 */
class LockScreenViewModelDefinition(
        private val thisModule: ModuleDefinition
): Function1<ParameterList, LockScreenViewModel> {

    override fun invoke(params: ParameterList): LockScreenViewModel {
        // The settings are requested through the IMapSettings interface type. Whatever binding is
        // registered for that interface is what the view model receives.
        val settings = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", IMapSettings::class, null, emptyParameterDefinition())) as IMapSettings
        }
        val monaStatusUseCase = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", MonaStatusUseCase::class, null, emptyParameterDefinition())) as MonaStatusUseCase
        }
        val electricVehicleUseCase = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", ElectricVehicleUseCase::class, null, emptyParameterDefinition())) as ElectricVehicleUseCase
        }
        val locationInfoRepository = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", LocationInfoRepository::class, null, emptyParameterDefinition())) as LocationInfoRepository
        }
        val guidingRepository = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", GuidingRepository::class, null, emptyParameterDefinition())) as GuidingRepository
        }
        // The resolved values are passed in the same order they were looked up, which matches the
        // LockScreenViewModel constructor.
        return LockScreenViewModel(settings, monaStatusUseCase, electricVehicleUseCase, locationInfoRepository, guidingRepository)
    }

}
