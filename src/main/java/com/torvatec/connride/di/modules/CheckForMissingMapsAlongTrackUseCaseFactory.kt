/*
 * Creates a CheckForMissingMapsAlongTrackUseCase with no dependencies from a stateless object that
 * ignores its ParameterList.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase

import org.koin.core.parameter.ParameterList

internal object CheckForMissingMapsAlongTrackUseCaseFactory :
    (ParameterList) -> CheckForMissingMapsAlongTrackUseCase {
    override fun invoke(it: ParameterList) =
        CheckForMissingMapsAlongTrackUseCase(

    )
}
