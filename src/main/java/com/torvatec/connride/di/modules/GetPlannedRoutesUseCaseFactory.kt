/*
 * Builds a GetPlannedRoutesUseCase for Koin from three dependencies resolved in
 * constructor-argument order: a PlannedRouteRepository, a DircFeatureSyncStatusUseCase and a
 * LoginStatusUseCase. Before each request the code creates a new empty parameter definition and
 * reads the registry again from the module's context. As a result, the three lookups are
 * independent, and the ParameterList passed to invoke plays no part in them.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.plannedroute.GetPlannedRoutesUseCase
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class GetPlannedRoutesUseCaseFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, GetPlannedRoutesUseCase> {
    public override fun invoke(it: org.koin.core.parameter.ParameterList): GetPlannedRoutesUseCase {
        var parameters = emptyParameterDefinition();
        var registry: InstanceRegistry = module.koinContext.instanceRegistry;
        // The repository is resolved first; a ClassCastException here stops the call before either
        // status use case is looked up.
        val plannedRouteRepository = registry.resolve(InstanceRequest("", PlannedRouteRepository::class, null, parameters)) as PlannedRouteRepository;
        parameters = emptyParameterDefinition();
        registry = module.koinContext.instanceRegistry;
        // The sync-status use case is resolved by type only, so whatever definition the registry
        // holds for DircFeatureSyncStatusUseCase is what gets injected.
        val dircFeatureSyncStatusUseCase = registry.resolve(InstanceRequest("", DircFeatureSyncStatusUseCase::class, null, parameters)) as DircFeatureSyncStatusUseCase;
        parameters = emptyParameterDefinition();
        registry = module.koinContext.instanceRegistry;
        // The login-status lookup happens inline as the last constructor argument, so it runs only
        // after the first two lookups and casts have succeeded.
        return GetPlannedRoutesUseCase(plannedRouteRepository, dircFeatureSyncStatusUseCase, registry.resolve(InstanceRequest("", LoginStatusUseCase::class, null, parameters)) as LoginStatusUseCase)
    }
}
