package com.torvatec.connride.di.modules

import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.domain.plannedroute.GetPlannedRoutesUseCase
import com.torvatec.connride.domain.plannedroute.PlannedRouteDeleter
import com.torvatec.connride.domain.plannedroute.PlannedRouteRenamer
import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase
import com.torvatec.connride.ui.trip.planned.PlannedRouteDetailsViewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/**
 * Builds the [PlannedRouteDetailsViewModel] for the passed planned route id;
 * the other dependencies are resolved from the module's instance registry.
 */
internal class PlannedRouteDetailsViewModelFactory(private val module: ModuleDefinition) :
    (ParameterList) -> PlannedRouteDetailsViewModel {
    /**
     * p1.component1<Any>() must yield a non-null Long. A null makes the cast throw NullPointerException and any
     * other type throws ClassCastException, in both cases before any lookup. Named arguments are
     * evaluated in the written order, so the eight lookups run from GetPlannedRoutesUseCase down
     * to PlannedRouteRenamer. The first result of the wrong type stops construction there, and the
     * later lookups never run. The SettingsRepository is passed under the name configuration.
     */
    override fun invoke(p1: ParameterList): PlannedRouteDetailsViewModel =
        PlannedRouteDetailsViewModel(
            plannedRouteId = p1.component1<Any>() as Long,
            getPlannedRouteUseCase = module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    GetPlannedRoutesUseCase::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as GetPlannedRoutesUseCase,
            configuration = module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    SettingsRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as SettingsRepository,
            plannedRouteDeleter = module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    PlannedRouteDeleter::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as PlannedRouteDeleter,
            plannedRouteRepository = module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    PlannedRouteRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as PlannedRouteRepository,
            locationInfoRepository = module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    LocationInfoRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as LocationInfoRepository,
            checkForMissingMapsAlongTrackUseCase = module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    CheckForMissingMapsAlongTrackUseCase::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as CheckForMissingMapsAlongTrackUseCase,
            routeSettingsUseCase = module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    RouteSettingsUseCase::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as RouteSettingsUseCase,
            plannedRouteRenamer = module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    PlannedRouteRenamer::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as PlannedRouteRenamer,
        )
}
