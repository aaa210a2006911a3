/*
 * Builds an ActiveBikeSource for Koin by resolving a BikeRepository2 from the module's instance
 * registry and passing it to the constructor.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.bike.ActiveBikeSource
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class ActiveBikeSourceFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, ActiveBikeSource> {
    /**
     * The ParameterList given to invoke is not used, and the cast throws ClassCastException if the
     * registry returns anything other than a BikeRepository2.
     */
    public override fun invoke(it: org.koin.core.parameter.ParameterList): ActiveBikeSource = ActiveBikeSource(module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeRepository2::class, null, emptyParameterDefinition())) as BikeRepository2)
}
