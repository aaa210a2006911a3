/*
 * Builds an AllTracksUseCase for Koin by resolving a RecordedTrackRepository from the module's
 * instance registry and handing it to the constructor.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.AllTracksUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class AllTracksUseCaseFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, AllTracksUseCase> {
    /**
     * The lookup uses a fresh empty parameter definition rather than the ParameterList passed in,
     * and the cast throws if the result is not a RecordedTrackRepository.
     */
    public override fun invoke(it: org.koin.core.parameter.ParameterList): AllTracksUseCase = AllTracksUseCase(module.koinContext.instanceRegistry.resolve(InstanceRequest("", RecordedTrackRepository::class, null, emptyParameterDefinition())) as RecordedTrackRepository)
}
