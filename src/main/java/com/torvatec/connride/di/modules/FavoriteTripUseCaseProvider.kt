/*
 * Feeds Koin a factory for FavoriteTripUseCase that looks up the recorded-track repository in the
 * module's registry each time it runs and passes it straight to the constructor.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.FavoriteTripUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class FavoriteTripUseCaseProvider(private val module: ModuleDefinition) :
    Function1<ParameterList, FavoriteTripUseCase> {
    override fun invoke(it: ParameterList): FavoriteTripUseCase {
        // Every call of invoke issues a fresh resolve request. Whether it yields a shared
        // repository depends on how that type is defined in the registry.
        return FavoriteTripUseCase(
            module.koinContext.instanceRegistry.resolve<RecordedTrackRepository>(
                InstanceRequest(
                    "",
                    RecordedTrackRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            )
        )
    }
}
