/*
 * Builds a MissingMapsViewModel from a use case handed in by the caller rather than looked up in
 * Koin. For that reason the definition needs no module reference and can be a singleton object.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase
import com.torvatec.connride.ui.trip.MissingMapsViewModel

import org.koin.core.parameter.ParameterList

/**
 * MissingMapsViewModel definition for the Koin DI.
 */
object MissingMapsViewModelDefinition: Function1<ParameterList, MissingMapsViewModel> {

    override fun invoke(params: ParameterList): MissingMapsViewModel {
        // The first request parameter must be a CheckForMissingMapsAlongTrackUseCase.
        val checkForMissingMapsAlongTrackUseCase = params.component1<CheckForMissingMapsAlongTrackUseCase>()
        return MissingMapsViewModel(checkForMissingMapsAlongTrackUseCase)
    }

}
