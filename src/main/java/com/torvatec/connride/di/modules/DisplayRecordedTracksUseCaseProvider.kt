/*
 * Creates a DisplayRecordedTracksUseCase on demand for Koin, resolving its single
 * RecordedTrackRepository dependency from the instance registry reached through the held
 * ModuleDefinition.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

/**
 * The ModuleDefinition is kept so that the registry is read when invoke runs, not when this
 * provider is constructed. The repository must therefore be registered before the first call.
 */
internal class DisplayRecordedTracksUseCaseProvider(private val module: ModuleDefinition) :
    Function1<ParameterList, DisplayRecordedTracksUseCase> {
    override fun invoke(it: ParameterList): DisplayRecordedTracksUseCase {
        return DisplayRecordedTracksUseCase(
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
