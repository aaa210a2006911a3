/*
 * Creates a DealerServicesViewModel on each call by pulling its three dependencies out of the Koin
 * context of the module definition it holds. The parameter list passed in is never read.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.repository.maintenance.DealerServicesRepository
import com.torvatec.connride.ui.servicedealer.DealerServicesViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class DealerServicesViewModelFactory(private val module: ModuleDefinition) : (org.koin.core.parameter.ParameterList) -> DealerServicesViewModel {
    /**
     * Each dependency is looked up by class with an empty name and no parameters. A
     * ClassCastException is thrown if the registry returns another type, and the argument order
     * must match the constructor.
     */
    override fun invoke(holder: org.koin.core.parameter.ParameterList): DealerServicesViewModel = DealerServicesViewModel(
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", DealerServicesRepository::class, null, emptyParameterDefinition())) as DealerServicesRepository,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", ActiveBikeUseCase::class, null, emptyParameterDefinition())) as ActiveBikeUseCase,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", LoginStatusUseCase::class, null, emptyParameterDefinition())) as LoginStatusUseCase
)
}
