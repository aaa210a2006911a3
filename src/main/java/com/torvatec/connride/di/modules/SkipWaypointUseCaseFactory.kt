/*
 * Supplies a SkipWaypointUseCase by building SkipWaypointUseCaseImpl with no arguments; the
 * stateless object needs no module context and ignores its ParameterList.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.navigation.skipwaypoint.SkipWaypointUseCase
import com.torvatec.connride.domain.navigation.skipwaypoint.SkipWaypointUseCaseImpl

import org.koin.core.parameter.ParameterList

internal object SkipWaypointUseCaseFactory : (ParameterList) -> SkipWaypointUseCase {
    override fun invoke(it: ParameterList): SkipWaypointUseCase =
        SkipWaypointUseCaseImpl(

    )
}
