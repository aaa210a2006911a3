package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import d.a.b.a.a_2
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.ParameterListKt

class ActiveBikeUseCaseFactory(private val module: a_2): Function1<org.koin.core.parameter.a_2, ActiveBikeUseCase> {
    /**
     * Needs BikeRepository2 to resolve; a null or differently typed result makes the non-null cast
     * throw.
     */
    public override fun invoke(it: org.koin.core.parameter.a_2): ActiveBikeUseCase = ActiveBikeUseCase(module.c().c().n(c_2("", BikeRepository2::class, null, ParameterListKt.a())) as BikeRepository2)
}
