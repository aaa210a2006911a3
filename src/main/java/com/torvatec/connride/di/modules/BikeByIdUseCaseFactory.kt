package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.bike.BikeByIdUseCase
import d.a.b.a.a_2
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.ParameterListKt

class BikeByIdUseCaseFactory(private val module: a_2): Function1<org.koin.core.parameter.a_2, BikeByIdUseCase> {
    /**
     * Ignores the invoke parameters, so BikeByIdUseCase receives only BikeRepository2 at
     * construction.
     */
    public override fun invoke(it: org.koin.core.parameter.a_2): BikeByIdUseCase = BikeByIdUseCase(module.c().c().n(c_2("", BikeRepository2::class, null, ParameterListKt.a())) as BikeRepository2)
}
