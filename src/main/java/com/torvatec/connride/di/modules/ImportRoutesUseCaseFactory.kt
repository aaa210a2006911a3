/*
 * Produces an ImportRoutesUseCase with no constructor arguments from a stateless object that
 * ignores its ParameterList.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.ImportRoutesUseCase

import org.koin.core.parameter.ParameterList

internal object ImportRoutesUseCaseFactory : (ParameterList) -> ImportRoutesUseCase {
    override fun invoke(it: ParameterList) =
        ImportRoutesUseCase(

    )
}
