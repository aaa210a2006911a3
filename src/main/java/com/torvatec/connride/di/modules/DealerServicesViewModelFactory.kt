package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.repository.maintenance.DealerServicesRepository
import com.torvatec.connride.ui.servicedealer.DealerServicesViewModel

import d.a.b.a.a_2

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.a

/**
 * Combines dealer services data, the active bike and login status, each looked up by class through
 * module.
 */
class DealerServicesViewModelFactory(private val module: a_2) : (org.koin.core.parameter.a_2) -> DealerServicesViewModel {
    /**
     * Each cast throws if the looked-up instance is null or of another type.
     */
    override fun invoke(holder: org.koin.core.parameter.a_2): DealerServicesViewModel = DealerServicesViewModel(
        module.c().c().n(InstanceRequest("", DealerServicesRepository::class, null, a())) as DealerServicesRepository,
        module.c().c().n(InstanceRequest("", ActiveBikeUseCase::class, null, a())) as ActiveBikeUseCase,
        module.c().c().n(InstanceRequest("", LoginStatusUseCase::class, null, a())) as LoginStatusUseCase
)
}
