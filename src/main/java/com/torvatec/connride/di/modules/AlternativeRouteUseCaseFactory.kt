package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteUseCase
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteUseCaseImpl

import org.koin.core.parameter.a_2

internal object AlternativeRouteUseCaseFactory :
    (a_2) -> AlternativeRouteUseCase {
    /**
     * Returns the implementation typed as the AlternativeRouteUseCase interface; it takes no
     * dependencies, hence an object.
     */
    override fun invoke(it: a_2): AlternativeRouteUseCase =
        AlternativeRouteUseCaseImpl(

    )
}
