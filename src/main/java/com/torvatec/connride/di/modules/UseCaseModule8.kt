package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.bike.DeleteBikeUseCase

import d.a.b.a.a_2

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.c_2
import org.koin.core.parameter.a

/**
 * BikeRepository2 is requested by class, as for AppUsageTracker's second argument; another type
 * fails the cast with ClassCastException.
 */
internal class UseCaseModule8(private val thisModule: a_2) : Lambda<DeleteBikeUseCase>(1), (org.koin.core.parameter.a_2) -> DeleteBikeUseCase {
    override fun invoke(it: org.koin.core.parameter.a_2): DeleteBikeUseCase {
        return DeleteBikeUseCase(thisModule.c().c().n(c_2("", BikeRepository2::class, null, a())) as BikeRepository2)
    }
}
