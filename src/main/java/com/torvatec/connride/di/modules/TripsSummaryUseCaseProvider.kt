/*
 * Supplies TripsSummaryUseCase to Koin by resolving the recorded-track repository from the
 * module's registry and passing it to the constructor.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.TripsSummaryUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class TripsSummaryUseCaseProvider(private val module: ModuleDefinition) :
    Function1<ParameterList, TripsSummaryUseCase> {
    override fun invoke(it: ParameterList): TripsSummaryUseCase {
        // Nothing is cached in this provider. Each call resolves the repository and returns a new
        // TripsSummaryUseCase object.
        return TripsSummaryUseCase(module.koinContext.instanceRegistry.resolve(InstanceRequest("", RecordedTrackRepository::class, null, emptyParameterDefinition())))
    }
}
