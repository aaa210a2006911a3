/*
 * Lets Koin construct InsertTripImageUseCase by resolving a RecordedTrackRepository from the
 * module's registry and handing it to the use case.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.InsertTripImageUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

/**
 * Implementing Function1 makes the provider callable as a plain function from ParameterList to
 * InsertTripImageUseCase.
 */
internal class InsertTripImageUseCaseProvider(private val module: ModuleDefinition) :
    Function1<ParameterList, InsertTripImageUseCase> {
    override fun invoke(it: ParameterList): InsertTripImageUseCase {
        // The request names the repository class explicitly and passes an empty parameter
        // definition, so no parameters are forwarded to the repository's own definition.
        return InsertTripImageUseCase(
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
