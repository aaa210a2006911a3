package com.torvatec.connride.di.modules

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.plannedroute.SavePlannedRouteUseCase
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.panel.routedetailspanel.RouteDetailsPanelViewModel
import com.torvatec.connride.ui.map.search.SearchViewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/**
 * Builds the [RouteDetailsPanelViewModel] from the passed map and search view models;
 * the other dependencies are resolved from the module's instance registry.
 */
internal class RouteDetailsPanelViewModelFactory(private val module: ModuleDefinition) : (ParameterList) -> RouteDetailsPanelViewModel {
    /**
     * p1.component1<Any>() must yield a MapTabFragmentV2ViewModel and p1.component2<Any>() a SearchViewModel. Arguments are
     * evaluated left to right, so a swapped or wrongly typed value makes its cast throw before any
     * registry lookup runs.
     */
    override fun invoke(p1: ParameterList): RouteDetailsPanelViewModel =
        RouteDetailsPanelViewModel(
            p1.component1<Any>() as MapTabFragmentV2ViewModel,
            p1.component2<Any>() as SearchViewModel,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", DistanceUnitSetting::class, null, emptyParameterDefinition())) as DistanceUnitSetting,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", SavePlannedRouteUseCase::class, null, emptyParameterDefinition())) as SavePlannedRouteUseCase,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", PlannedRouteRepository::class, null, emptyParameterDefinition())) as PlannedRouteRepository
        )
}
