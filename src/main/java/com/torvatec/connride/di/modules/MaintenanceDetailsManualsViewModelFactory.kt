package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.repository.maintenance.ManualsCache
import com.torvatec.connride.repository.maintenance.ManualsLoader
import com.torvatec.connride.repository.maintenance.ManualsRepository
import com.torvatec.connride.ui.maintenance.MaintenanceDetailsManualsViewModel

import d.a.b.a.a_2

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.a

/**
 * Looks up the manuals repository, loader and cache plus the active bike use case, all by class
 * through module.
 */
class MaintenanceDetailsManualsViewModelFactory(private val module: a_2) : (org.koin.core.parameter.a_2) -> MaintenanceDetailsManualsViewModel {
    /**
     * Arguments mirror constructor order. Each cast throws if the looked-up instance is null or of
     * another type.
     */
    override fun invoke(holder: org.koin.core.parameter.a_2): MaintenanceDetailsManualsViewModel = MaintenanceDetailsManualsViewModel(
        module.c().c().n(InstanceRequest("", ManualsRepository::class, null, a())) as ManualsRepository,
        module.c().c().n(InstanceRequest("", ManualsLoader::class, null, a())) as ManualsLoader,
        module.c().c().n(InstanceRequest("", ManualsCache::class, null, a())) as ManualsCache,
        module.c().c().n(InstanceRequest("", ActiveBikeUseCase::class, null, a())) as ActiveBikeUseCase
)
}
