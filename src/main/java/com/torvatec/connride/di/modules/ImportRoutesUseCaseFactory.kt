package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.ImportRoutesUseCase

import org.koin.core.parameter.a_2

/**
 * An object suffices, since the use case takes no constructor arguments.
 */
internal object ImportRoutesUseCaseFactory : (a_2) -> ImportRoutesUseCase {
    override fun invoke(it: a_2) =
        ImportRoutesUseCase(

    )
}
