/*
 * Builds a TracksByBikeUseCase for Koin by resolving a RecordedTrackRepository from the module's
 * instance registry and handing it to the constructor.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.TracksByBikeUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class TracksByBikeUseCaseFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, TracksByBikeUseCase> {
    /**
     * Any bike selection is not taken from the ParameterList, since invoke ignores it; a result
     * that is not a RecordedTrackRepository fails at the cast.
     */
    public override fun invoke(it: org.koin.core.parameter.ParameterList): TracksByBikeUseCase = TracksByBikeUseCase(module.koinContext.instanceRegistry.resolve(InstanceRequest("", RecordedTrackRepository::class, null, emptyParameterDefinition())) as RecordedTrackRepository)
}
