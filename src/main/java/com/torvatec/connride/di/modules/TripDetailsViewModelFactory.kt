/*
 * Creates a TripDetailsViewModel for one trip, and builds a new view model on every invoke. The
 * trip id comes from the caller's parameter list and must be its first entry. The nine remaining
 * dependencies, which are use cases and unit settings, are resolved from the Koin context of the
 * held module definition.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.EraseSpeedDataUseCase
import com.torvatec.connride.domain.trip.InsertTripImageUseCase
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.domain.trip.TrackRenamer
import com.torvatec.connride.feature.dirc.DircFeatureTripDetailsUseCase
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.repository.SpeedUnitSetting
import com.torvatec.connride.repository.TemperatureUnitSetting
import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

/**
 * The parameter list is the only way the trip id reaches this view model. All other arguments come
 * from the registry in constructor order.
 */
class TripDetailsViewModelFactory(private val module: ModuleDefinition) : (org.koin.core.parameter.ParameterList) -> TripDetailsViewModel {
    /**
     * The id is read as Any and converted through Number, so an Int 42 or a Long 42 both become
     * 42L. A non-numeric first parameter throws ClassCastException here, before any dependency is
     * resolved.
     */
    override fun invoke(holder: org.koin.core.parameter.ParameterList): TripDetailsViewModel = TripDetailsViewModel(
        // first parameter is the trip id
        (holder.a<Any>() as Number).toLong(),
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", DircFeatureTripDetailsUseCase::class, null, emptyParameterDefinition())) as DircFeatureTripDetailsUseCase,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", InsertTripImageUseCase::class, null, emptyParameterDefinition())) as InsertTripImageUseCase,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", TripDeleter::class, null, emptyParameterDefinition())) as TripDeleter,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", EraseSpeedDataUseCase::class, null, emptyParameterDefinition())) as EraseSpeedDataUseCase,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", TrackRenamer::class, null, emptyParameterDefinition())) as TrackRenamer,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", SpeedUnitSetting::class, null, emptyParameterDefinition())) as SpeedUnitSetting,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", DistanceUnitSetting::class, null, emptyParameterDefinition())) as DistanceUnitSetting,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", TemperatureUnitSetting::class, null, emptyParameterDefinition())) as TemperatureUnitSetting,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", CheckForMissingMapsAlongTrackUseCase::class, null, emptyParameterDefinition())) as CheckForMissingMapsAlongTrackUseCase
    )
}
