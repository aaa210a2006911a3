/*
 * Builds an AllBikesSource for Koin by resolving a BikeRepository2 from the module's instance
 * registry.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.bike.AllBikesSource
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class AllBikesSourceFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, AllBikesSource> {
    /**
     * The incoming ParameterList is ignored, and the cast to BikeRepository2 throws
     * ClassCastException if the registry returns another type.
     */
    public override fun invoke(it: org.koin.core.parameter.ParameterList): AllBikesSource = AllBikesSource(module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeRepository2::class, null, emptyParameterDefinition())) as BikeRepository2)
}
