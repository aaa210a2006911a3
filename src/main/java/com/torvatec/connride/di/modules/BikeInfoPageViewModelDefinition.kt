/*
 * Creates a BikeInfoPageViewModel for Koin from a bike id supplied by the caller plus eight
 * collaborators resolved by type from the owning module's Koin context. The collaborators are
 * Android resources, the bike, track, connected-bike and active-bike use cases, the distance and
 * pressure unit settings, and the vehicle image DAO. Every invocation performs all eight lookups,
 * one after another, before the constructor runs. The only input the caller controls is therefore
 * the id.
 */
package com.torvatec.connride.di.modules

import android.content.res.Resources

import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.bike.BikeByIdUseCase
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.domain.trip.TracksByBikeUseCase
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.repository.PressureUnitSetting
import com.torvatec.connride.ui.bike.info.BikeInfoPageViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

/**
 * BikeInfoPageViewModel definition for the Koin DI.
 */
class BikeInfoPageViewModelDefinition(
        private val thisModule: ModuleDefinition
): Function1<ParameterList, BikeInfoPageViewModel> {

    override fun invoke(params: ParameterList): BikeInfoPageViewModel {
        // The bike id is read from the first request parameter and must be a Long. A request made
        // without it cannot produce the view model.
        val bikeId = params.component1<Long>()
        // Each lookup sends a request for the class, with empty parameters, to the context's
        // instance registry. The `as` cast throws ClassCastException if the registry hands back an
        // object of another type.
        val resources = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", Resources::class, null, emptyParameterDefinition())) as Resources
        }
        val bikeByIdUseCase = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", BikeByIdUseCase::class, null, emptyParameterDefinition())) as BikeByIdUseCase
        }
        val tracksByBikeUseCase = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", TracksByBikeUseCase::class, null, emptyParameterDefinition())) as TracksByBikeUseCase
        }
        val distanceUnitSetting = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", DistanceUnitSetting::class, null, emptyParameterDefinition())) as DistanceUnitSetting
        }
        val pressureUnitSetting = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", PressureUnitSetting::class, null, emptyParameterDefinition())) as PressureUnitSetting
        }
        val connectedBikeUseCase = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", ConnectedBikeUseCase::class, null, emptyParameterDefinition())) as ConnectedBikeUseCase
        }
        val vehicleImageDao = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", VehicleImageDao::class, null, emptyParameterDefinition())) as VehicleImageDao
        }
        val activeBikeUseCase = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", ActiveBikeUseCase::class, null, emptyParameterDefinition())) as ActiveBikeUseCase
        }
        // The arguments must follow the constructor's order. That order puts the resources ahead
        // of the bike id, even though the id is read first.
        return BikeInfoPageViewModel(resources, bikeId, bikeByIdUseCase, tracksByBikeUseCase, distanceUnitSetting, pressureUnitSetting, connectedBikeUseCase, vehicleImageDao, activeBikeUseCase)
    }

}
