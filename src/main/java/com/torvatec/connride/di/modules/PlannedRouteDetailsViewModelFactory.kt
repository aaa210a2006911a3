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
import di.dsl.module.definition.Module
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Builds the [PlannedRouteDetailsViewModel] for the passed planned route id;
 * the other dependencies are resolved from the module's instance registry.
 */
internal class PlannedRouteDetailsViewModelFactory(private val module: Module) :
    (a_2) -> PlannedRouteDetailsViewModel {
    /**
     * p1.a() must yield a non-null Long. A null makes the cast throw NullPointerException and any
     * other type throws ClassCastException, in both cases before any lookup. Named arguments are
     * evaluated in the written order, so the eight lookups run from GetPlannedRoutesUseCase down
     * to PlannedRouteRenamer. The first result of the wrong type stops construction there, and the
     * later lookups never run. The SettingsRepository is passed under the name configuration.
     */
    override fun invoke(p1: a_2): PlannedRouteDetailsViewModel =
        PlannedRouteDetailsViewModel(
            plannedRouteId = p1.a() as Long,
            getPlannedRouteUseCase = module.scope.instanceRegistry.n(
                c_2(
                    "",
                    GetPlannedRoutesUseCase::class,
                    null,
                    a()
                )
            ) as GetPlannedRoutesUseCase,
            configuration = module.scope.instanceRegistry.n(
                c_2(
                    "",
                    SettingsRepository::class,
                    null,
                    a()
                )
            ) as SettingsRepository,
            plannedRouteDeleter = module.scope.instanceRegistry.n(
                c_2(
                    "",
                    PlannedRouteDeleter::class,
                    null,
                    a()
                )
            ) as PlannedRouteDeleter,
            plannedRouteRepository = module.scope.instanceRegistry.n(
                c_2(
                    "",
                    PlannedRouteRepository::class,
                    null,
                    a()
                )
            ) as PlannedRouteRepository,
            locationInfoRepository = module.scope.instanceRegistry.n(
                c_2(
                    "",
                    LocationInfoRepository::class,
                    null,
                    a()
                )
            ) as LocationInfoRepository,
            checkForMissingMapsAlongTrackUseCase = module.scope.instanceRegistry.n(
                c_2(
                    "",
                    CheckForMissingMapsAlongTrackUseCase::class,
                    null,
                    a()
                )
            ) as CheckForMissingMapsAlongTrackUseCase,
            routeSettingsUseCase = module.scope.instanceRegistry.n(
                c_2(
                    "",
                    RouteSettingsUseCase::class,
                    null,
                    a()
                )
            ) as RouteSettingsUseCase,
            plannedRouteRenamer = module.scope.instanceRegistry.n(
                c_2(
                    "",
                    PlannedRouteRenamer::class,
                    null,
                    a()
                )
            ) as PlannedRouteRenamer,
        )
}
