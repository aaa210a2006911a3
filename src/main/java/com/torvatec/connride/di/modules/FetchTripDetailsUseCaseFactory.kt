package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.TripDetailsUseCase
import com.torvatec.connride.domain.trip.details.FetchTripDetailsUseCase
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class FetchTripDetailsUseCaseFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, FetchTripDetailsUseCase> {
    /**
     * Takes TripDetailsUseCase from the container rather than constructing it, so that binding
     * decides how it is created.
     */
    public override fun invoke(it: org.koin.core.parameter.ParameterList): FetchTripDetailsUseCase = FetchTripDetailsUseCase(module.koinContext.instanceRegistry.resolve(InstanceRequest("", TripDetailsUseCase::class, null, emptyParameterDefinition())) as TripDetailsUseCase)
}
