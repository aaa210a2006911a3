package com.torvatec.connride.di.modules

import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase

import org.koin.core.parameter.a_2

/**
 * Declared as an object because it needs no injected dependencies.
 */
internal object CheckForMissingMapsAlongTrackUseCaseFactory :
    (a_2) -> CheckForMissingMapsAlongTrackUseCase {
    override fun invoke(it: a_2) =
        CheckForMissingMapsAlongTrackUseCase(

    )
}
