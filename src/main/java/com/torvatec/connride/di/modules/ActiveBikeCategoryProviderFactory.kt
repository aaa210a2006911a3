/*
 * Builds an ActiveBikeCategoryProvider for dependency injection by taking its only dependency, a
 * BikeRepository2, from the Koin instance registry of the module that owns this factory. The
 * ParameterList passed to invoke is never read, and the lookup runs again on every call.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.bike.ActiveBikeCategoryProvider

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

internal class ActiveBikeCategoryProviderFactory(private val thisModule: ModuleDefinition) :
    (ParameterList) -> ActiveBikeCategoryProvider {
    override fun invoke(it: ParameterList) = ActiveBikeCategoryProvider(
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", BikeRepository2::class, null, emptyParameterDefinition())
        ) as BikeRepository2
    )
}
