package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.ui.maintenance.MaintenanceDetailsViewModel

import d.a.b.a.a_2

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.a

/**
 * Needs only the distance unit setting and the active bike use case, both looked up by class.
 */
class MaintenanceDetailsViewModelFactory(private val module: a_2) : (org.koin.core.parameter.a_2) -> MaintenanceDetailsViewModel {
    /**
     * Distance setting comes first to match the constructor.
     */
    override fun invoke(holder: org.koin.core.parameter.a_2): MaintenanceDetailsViewModel = MaintenanceDetailsViewModel(
            module.c().c().n(InstanceRequest("", DistanceUnitSetting::class, null, a())) as DistanceUnitSetting,
            module.c().c().n(InstanceRequest("", ActiveBikeUseCase::class, null, a())) as ActiveBikeUseCase
)
}
