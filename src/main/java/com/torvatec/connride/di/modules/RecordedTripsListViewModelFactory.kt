/*
 * Wraps the module's registry in a function that creates a RecordedTripsListViewModel from four
 * registry lookups and a RecordedTripsTabDelegate that the caller supplies.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.domain.trip.TrackSelector
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.ui.activity.calendar.RecordedTripsListViewModel
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabDelegate
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/**
 * The [RecordedTripsTabDelegate] is passed in as a parameter;
 * the other dependencies are resolved from the module's instance registry.
 */
internal class RecordedTripsListViewModelFactory(private val module: ModuleDefinition) : (ParameterList) -> RecordedTripsListViewModel {
    /**
     * This invoke reads the first entry of p1, so callers must pass the delegate when they request
     * the view model.
     */
    override fun invoke(p1: ParameterList): RecordedTripsListViewModel {
        // The cast runs before anything else, so a first value that is not a
        // RecordedTripsTabDelegate throws here and no registry lookup runs.
        val delegate = p1.component1<Any>() as RecordedTripsTabDelegate
        // The delegate goes last, after the four lookups, which run left to right. The first
        // result of the wrong type stops construction there.
        return RecordedTripsListViewModel(
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", DisplayRecordedTracksUseCase::class, null, emptyParameterDefinition())) as DisplayRecordedTracksUseCase,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", TrackSelector::class, null, emptyParameterDefinition())) as TrackSelector,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", TripDeleter::class, null, emptyParameterDefinition())) as TripDeleter,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", DircFeatureSyncStatusUseCase::class, null, emptyParameterDefinition())) as DircFeatureSyncStatusUseCase,
            delegate
        )
    }
}
