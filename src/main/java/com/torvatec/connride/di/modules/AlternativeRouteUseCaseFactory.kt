/*
 * Supplies an AlternativeRouteUseCase by constructing AlternativeRouteUseCaseImpl with no
 * arguments, so the factory needs no module context, can be a single shared object and ignores its
 * ParameterList.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteUseCase
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteUseCaseImpl

import org.koin.core.parameter.ParameterList

internal object AlternativeRouteUseCaseFactory :
    (ParameterList) -> AlternativeRouteUseCase {
    override fun invoke(it: ParameterList): AlternativeRouteUseCase =
        AlternativeRouteUseCaseImpl(

    )
}
