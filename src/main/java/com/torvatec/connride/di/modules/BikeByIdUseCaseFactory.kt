/*
 * Builds a BikeByIdUseCase for Koin from a BikeRepository2 resolved out of the module's instance
 * registry.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.bike.BikeByIdUseCase
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class BikeByIdUseCaseFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, BikeByIdUseCase> {
    /**
     * Any bike id the use case needs is not taken from the ParameterList here, because invoke
     * ignores it; a non-BikeRepository2 result fails at the cast.
     */
    public override fun invoke(it: org.koin.core.parameter.ParameterList): BikeByIdUseCase = BikeByIdUseCase(module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeRepository2::class, null, emptyParameterDefinition())) as BikeRepository2)
}
