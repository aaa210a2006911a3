package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.AllBikesSource
import com.torvatec.connride.domain.bike.DeleteBikeUseCase
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.ui.more.vehicles.VehiclesViewModel

import d.a.b.a.a_2

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.a

/**
 * Looks up all three dependencies of VehiclesViewModel by class through module.
 */
class VehiclesViewModelFactory(private val module: a_2) : (org.koin.core.parameter.a_2) -> VehiclesViewModel {
    /**
     * Arguments follow constructor order. Each cast throws if the lookup yields null or another
     * type.
     */
    override fun invoke(holder: org.koin.core.parameter.a_2): VehiclesViewModel = VehiclesViewModel(
        module.c().c().n(InstanceRequest("", AllBikesSource::class, null, a())) as AllBikesSource,
        module.c().c().n(InstanceRequest("", DistanceUnitSetting::class, null, a())) as DistanceUnitSetting,
        module.c().c().n(InstanceRequest("", DeleteBikeUseCase::class, null, a())) as DeleteBikeUseCase
)
}
