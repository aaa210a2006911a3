/*
 * Builds an EraseSpeedDataUseCase for Koin by resolving a RecordedTrackRepository from the
 * module's instance registry and passing it to the constructor.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.EraseSpeedDataUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class EraseSpeedDataUseCaseFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, EraseSpeedDataUseCase> {
    /**
     * The ParameterList given to invoke is not forwarded, and the cast throws ClassCastException
     * if the registry returns something other than a RecordedTrackRepository.
     */
    public override fun invoke(it: org.koin.core.parameter.ParameterList): EraseSpeedDataUseCase = EraseSpeedDataUseCase(module.koinContext.instanceRegistry.resolve(InstanceRequest("", RecordedTrackRepository::class, null, emptyParameterDefinition())) as RecordedTrackRepository)
}
