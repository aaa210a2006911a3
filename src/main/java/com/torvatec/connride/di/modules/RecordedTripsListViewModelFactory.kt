package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.domain.trip.TrackSelector
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.ui.activity.calendar.RecordedTripsListViewModel
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabDelegate
import di.dsl.module.definition.Module
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * The [RecordedTripsTabDelegate] is passed in as a parameter;
 * the other dependencies are resolved from the module's instance registry.
 */
internal class RecordedTripsListViewModelFactory(private val module: Module) : (a_2) -> RecordedTripsListViewModel {
    override fun invoke(p1: a_2): RecordedTripsListViewModel {
        // Taking the delegate before any lookup means a missing or wrongly typed delegate fails
        // before the registry is queried.
        val delegate = p1.a() as RecordedTripsTabDelegate
        // The delegate goes last in the constructor call. The four lookups run in this order, and
        // each cast throws if the registered instance has another type.
        return RecordedTripsListViewModel(
            module.scope.instanceRegistry.n(c_2("", DisplayRecordedTracksUseCase::class, null, a())) as DisplayRecordedTracksUseCase,
            module.scope.instanceRegistry.n(c_2("", TrackSelector::class, null, a())) as TrackSelector,
            module.scope.instanceRegistry.n(c_2("", TripDeleter::class, null, a())) as TripDeleter,
            module.scope.instanceRegistry.n(c_2("", DircFeatureSyncStatusUseCase::class, null, a())) as DircFeatureSyncStatusUseCase,
            delegate
        )
    }
}
