package com.torvatec.connride.di.modules

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.plannedroute.SavePlannedRouteUseCase
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.panel.routedetailspanel.RouteDetailsPanelViewModel
import com.torvatec.connride.ui.map.search.SearchViewModel
import di.dsl.module.definition.Module
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Builds the [RouteDetailsPanelViewModel] from the passed map and search view models;
 * the other dependencies are resolved from the module's instance registry.
 */
internal class RouteDetailsPanelViewModelFactory(private val module: Module) : (a_2) -> RouteDetailsPanelViewModel {
    /**
     * p1.a() must yield a MapTabFragmentV2ViewModel and p1.b() a SearchViewModel. Arguments are
     * evaluated left to right, so a swapped or wrongly typed value makes its cast throw before any
     * registry lookup runs.
     */
    override fun invoke(p1: a_2): RouteDetailsPanelViewModel =
        RouteDetailsPanelViewModel(
            p1.a() as MapTabFragmentV2ViewModel,
            p1.b() as SearchViewModel,
            module.scope.instanceRegistry.n(c_2("", DistanceUnitSetting::class, null, a())) as DistanceUnitSetting,
            module.scope.instanceRegistry.n(c_2("", SavePlannedRouteUseCase::class, null, a())) as SavePlannedRouteUseCase,
            module.scope.instanceRegistry.n(c_2("", PlannedRouteRepository::class, null, a())) as PlannedRouteRepository
        )
}
