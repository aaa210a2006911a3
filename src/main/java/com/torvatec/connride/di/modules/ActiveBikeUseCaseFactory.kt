/*
 * Builds an ActiveBikeUseCase for Koin from a BikeRepository2 resolved out of the module's
 * instance registry.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class ActiveBikeUseCaseFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, ActiveBikeUseCase> {
    /**
     * Resolution is by type with an empty parameter definition, so the ParameterList passed to
     * invoke never reaches the repository lookup; a wrong type fails at the cast.
     */
    public override fun invoke(it: org.koin.core.parameter.ParameterList): ActiveBikeUseCase = ActiveBikeUseCase(module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeRepository2::class, null, emptyParameterDefinition())) as BikeRepository2)
}
