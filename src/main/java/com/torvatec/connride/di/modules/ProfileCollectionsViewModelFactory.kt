package com.torvatec.connride.di.modules

import com.torvatec.connride.data.PlaceCollectionRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.domain.trip.FavoriteTripUseCase
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.ui.more.profile.ProfileCollectionsViewModel
import di.dsl.module.definition.Module
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Builds the [ProfileCollectionsViewModel] with dependencies resolved from the module's instance registry.
 */
internal class ProfileCollectionsViewModelFactory(private val module: Module) : (a_2) -> ProfileCollectionsViewModel {

    /**
     * p1 is never read, so passed parameters are ignored. The six lookups run top to bottom. The
     * first result whose type differs from its cast throws ClassCastException, and the later
     * lookups never run.
     */
    override fun invoke(p1: a_2) =
        ProfileCollectionsViewModel(
            module.scope.instanceRegistry.n(c_2("", PlannedRouteRepository::class, null, a())) as PlannedRouteRepository,
            module.scope.instanceRegistry.n(c_2("", DisplayRecordedTracksUseCase::class, null, a())) as DisplayRecordedTracksUseCase,
            module.scope.instanceRegistry.n(c_2("", TripDeleter::class, null, a())) as TripDeleter,
            module.scope.instanceRegistry.n(c_2("", FavoriteTripUseCase::class, null, a())) as FavoriteTripUseCase,
            module.scope.instanceRegistry.n(c_2("", DircFeatureSyncStatusUseCase::class, null, a())) as DircFeatureSyncStatusUseCase,
            module.scope.instanceRegistry.n(c_2("", PlaceCollectionRepository::class, null, a())) as PlaceCollectionRepository
        )
}
