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

import d.a.b.a.a_2

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.a

/**
 * Builds the view model for one trip. The trip id comes from the call's parameters; every other
 * argument is looked up by class through module.
 */
class TripDetailsViewModelFactory(private val module: a_2) : (org.koin.core.parameter.a_2) -> TripDetailsViewModel {
    /**
     * The id is accepted as any Number and widened, so an Int 42 becomes 42L. A null or non-Number
     * value makes the cast throw.
     */
    override fun invoke(holder: org.koin.core.parameter.a_2): TripDetailsViewModel = TripDetailsViewModel(
        // first parameter is the trip id
        (holder.a<Any>() as Number).toLong(),
        module.c().c().n(InstanceRequest("", DircFeatureTripDetailsUseCase::class, null, a())) as DircFeatureTripDetailsUseCase,
        module.c().c().n(InstanceRequest("", InsertTripImageUseCase::class, null, a())) as InsertTripImageUseCase,
        module.c().c().n(InstanceRequest("", TripDeleter::class, null, a())) as TripDeleter,
        module.c().c().n(InstanceRequest("", EraseSpeedDataUseCase::class, null, a())) as EraseSpeedDataUseCase,
        module.c().c().n(InstanceRequest("", TrackRenamer::class, null, a())) as TrackRenamer,
        module.c().c().n(InstanceRequest("", SpeedUnitSetting::class, null, a())) as SpeedUnitSetting,
        module.c().c().n(InstanceRequest("", DistanceUnitSetting::class, null, a())) as DistanceUnitSetting,
        module.c().c().n(InstanceRequest("", TemperatureUnitSetting::class, null, a())) as TemperatureUnitSetting,
        module.c().c().n(InstanceRequest("", CheckForMissingMapsAlongTrackUseCase::class, null, a())) as CheckForMissingMapsAlongTrackUseCase
    )
}
