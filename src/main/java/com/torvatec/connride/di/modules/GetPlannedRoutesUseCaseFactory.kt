package com.torvatec.connride.di.modules

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.plannedroute.GetPlannedRoutesUseCase
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import d.a.b.a.a_2
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.c_2
import org.koin.core.parameter.ParameterListKt

class GetPlannedRoutesUseCaseFactory(private val module: a_2): Function1<org.koin.core.parameter.a_2, GetPlannedRoutesUseCase> {
    /**
     * Resolves PlannedRouteRepository, DircFeatureSyncStatusUseCase and LoginStatusUseCase in
     * constructor argument order, re-reading the registry before each lookup.
     */
    public override fun invoke(it: org.koin.core.parameter.a_2): GetPlannedRoutesUseCase {
        var parameters = ParameterListKt.a();
        var registry: InstanceRegistry = module.c().c();
        val plannedRouteRepository = registry.n(c_2("", PlannedRouteRepository::class, null, parameters)) as PlannedRouteRepository;
        parameters = ParameterListKt.a();
        registry = module.c().c();
        // Reached only after the repository lookup and cast succeed; a failure here stops
        // LoginStatusUseCase from being resolved.
        val dircFeatureSyncStatusUseCase = registry.n(c_2("", DircFeatureSyncStatusUseCase::class, null, parameters)) as DircFeatureSyncStatusUseCase;
        parameters = ParameterListKt.a();
        registry = module.c().c();
        return GetPlannedRoutesUseCase(plannedRouteRepository, dircFeatureSyncStatusUseCase, registry.n(c_2("", LoginStatusUseCase::class, null, parameters)) as LoginStatusUseCase)
    }
}
