/*
 * Builds a DeleteTripImageUseCase for Koin by resolving a RecordedTrackRepository from the
 * module's instance registry and passing it to the constructor.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.DeleteTripImageUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class DeleteTripImageUseCaseFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, DeleteTripImageUseCase> {
    /**
     * The lookup is by type with empty parameters, so the ParameterList given to invoke is
     * ignored; a result of another type throws ClassCastException at the cast.
     */
    public override fun invoke(it: org.koin.core.parameter.ParameterList): DeleteTripImageUseCase = DeleteTripImageUseCase(module.koinContext.instanceRegistry.resolve(InstanceRequest("", RecordedTrackRepository::class, null, emptyParameterDefinition())) as RecordedTrackRepository)
}
