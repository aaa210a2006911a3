package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.navigation.skipwaypoint.SkipWaypointUseCase
import com.torvatec.connride.domain.navigation.skipwaypoint.SkipWaypointUseCaseImpl

import org.koin.core.parameter.a_2

internal object SkipWaypointUseCaseFactory : (a_2) -> SkipWaypointUseCase {
    /**
     * Typed as the SkipWaypointUseCase interface; it has no dependencies, so a stateless object
     * serves.
     */
    override fun invoke(it: a_2): SkipWaypointUseCase =
        SkipWaypointUseCaseImpl(

    )
}
