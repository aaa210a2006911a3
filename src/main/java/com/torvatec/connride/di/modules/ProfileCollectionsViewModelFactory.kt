/*
 * Wraps the module's registry in a function that creates a ProfileCollectionsViewModel from six
 * registry lookups on each call. The function holds no state beyond the module, so every
 * dependency is whatever the registry returns at call time.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.PlaceCollectionRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.domain.trip.FavoriteTripUseCase
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.ui.more.profile.ProfileCollectionsViewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/**
 * Builds the [ProfileCollectionsViewModel] with dependencies resolved from the module's instance registry.
 */
internal class ProfileCollectionsViewModelFactory(private val module: ModuleDefinition) : (ParameterList) -> ProfileCollectionsViewModel {

    /**
     * p1 is never read. The six lookups are passed by position, so they must stay in the order the
     * constructor takes them, from PlannedRouteRepository first to PlaceCollectionRepository last.
     * Arguments are evaluated left to right, so the first result of the wrong type throws, and the
     * lookups after it never run.
     */
    override fun invoke(p1: ParameterList) =
        ProfileCollectionsViewModel(
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", PlannedRouteRepository::class, null, emptyParameterDefinition())) as PlannedRouteRepository,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", DisplayRecordedTracksUseCase::class, null, emptyParameterDefinition())) as DisplayRecordedTracksUseCase,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", TripDeleter::class, null, emptyParameterDefinition())) as TripDeleter,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", FavoriteTripUseCase::class, null, emptyParameterDefinition())) as FavoriteTripUseCase,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", DircFeatureSyncStatusUseCase::class, null, emptyParameterDefinition())) as DircFeatureSyncStatusUseCase,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", PlaceCollectionRepository::class, null, emptyParameterDefinition())) as PlaceCollectionRepository
        )
}
