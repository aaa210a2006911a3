package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.TripsSummaryUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import di.dsl.context.definition.Module
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class TripsSummaryUseCaseProvider(private val module: Module) :
    Function1<ParameterList, TripsSummaryUseCase> {
    override fun invoke(it: ParameterList): TripsSummaryUseCase {
        // The type argument of n is inferred from the constructor parameter, while
        // RecordedTrackRepository::class names the class separately in the request.
        return TripsSummaryUseCase(module.context().instanceRegistry().n(InstanceRequest("", RecordedTrackRepository::class, null, emptyParameterDefinition())))
    }
}
