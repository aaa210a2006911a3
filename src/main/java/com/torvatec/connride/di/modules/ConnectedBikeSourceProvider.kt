/*
 * Supplies Koin with a ConnectedBikeSource, wrapping a ConnectedBikeUseCase that it looks up in
 * the module's instance registry on each invocation.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.ConnectedBikeSource
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class ConnectedBikeSourceProvider(private val module: ModuleDefinition) :
    Function1<ParameterList, ConnectedBikeSource> {
    override fun invoke(it: ParameterList): ConnectedBikeSource {
        // The explicit type argument on resolve pins the returned instance to
        // ConnectedBikeUseCase, matching the class named in the request.
        return ConnectedBikeSource(
            module.koinContext.instanceRegistry.resolve<ConnectedBikeUseCase>(InstanceRequest("", ConnectedBikeUseCase::class, null, emptyParameterDefinition()))
        )
    }
}
