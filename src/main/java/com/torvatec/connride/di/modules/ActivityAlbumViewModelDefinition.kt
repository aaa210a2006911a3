/*
 * Builds an ActivityAlbumViewModel for Koin. The trip id comes from the caller's request
 * parameters. The two trip-image use cases and the recorded-track repository are looked up by type
 * in the Koin context of the module passed to the constructor. Every invocation repeats these
 * lookups, so whether the view model gets shared or fresh collaborators depends on how those types
 * are registered.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.DeleteTripImageUseCase
import com.torvatec.connride.domain.trip.InsertTripImageUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.ui.trip.details.album.ActivityAlbumViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

/**
 * ActivityAlbumViewModel definition for the Koin DI.
 */
class ActivityAlbumViewModelDefinition(
        private val thisModule: ModuleDefinition
): Function1<ParameterList, ActivityAlbumViewModel> {

    override fun invoke(params: ParameterList): ActivityAlbumViewModel {
        // The caller must supply the trip id as the first request parameter, and it must be a
        // Long; the view model cannot be built without it.
        val tripId = params.component1<Long>()
        val insertTripImageUseCase = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", InsertTripImageUseCase::class, null, emptyParameterDefinition())) as InsertTripImageUseCase
        }
        // Each dependency follows the same pattern. A request for its class with empty parameters
        // goes to the context's instance registry, and the result is cast to the expected type.
        val deleteTripImageUseCase = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", DeleteTripImageUseCase::class, null, emptyParameterDefinition())) as DeleteTripImageUseCase
        }
        val recordedTrackRepository = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", RecordedTrackRepository::class, null, emptyParameterDefinition())) as RecordedTrackRepository
        }
        return ActivityAlbumViewModel(tripId, insertTripImageUseCase, deleteTripImageUseCase, recordedTrackRepository)
    }

}
