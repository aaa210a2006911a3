package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.TripDetailsUseCase
import com.torvatec.connride.domain.trip.details.FetchTripDetailsUseCase
import d.a.b.a.a_2
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.ParameterListKt

class FetchTripDetailsUseCaseFactory(private val module: a_2): Function1<org.koin.core.parameter.a_2, FetchTripDetailsUseCase> {
    /**
     * Takes TripDetailsUseCase from the container rather than constructing it, so that binding
     * decides how it is created.
     */
    public override fun invoke(it: org.koin.core.parameter.a_2): FetchTripDetailsUseCase = FetchTripDetailsUseCase(module.c().c().n(c_2("", TripDetailsUseCase::class, null, ParameterListKt.a())) as TripDetailsUseCase)
}
