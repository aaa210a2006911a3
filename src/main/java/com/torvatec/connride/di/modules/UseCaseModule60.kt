/*
 * Produces an AppUsageTracker for Koin, resolving its usage repository and its bike repository
 * from the registry of the module passed in at construction; call parameters are ignored.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.appusagereporting.AppUsageRepository
import com.torvatec.connride.domain.appusagereporting.AppUsageTracker

import org.koin.dsl.context.ModuleDefinition

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

internal class UseCaseModule60(private val thisModule: ModuleDefinition) : Lambda<AppUsageTracker>(1), (org.koin.core.parameter.ParameterList) -> AppUsageTracker {
    override fun invoke(it: org.koin.core.parameter.ParameterList): AppUsageTracker {
        // AppUsageRepository is resolved first, then BikeRepository2. Both are cast to their
        // requested classes, so a wrong registration for either one fails here before any tracker
        // is constructed.
        return AppUsageTracker(thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", AppUsageRepository::class, null, emptyParameterDefinition())) as AppUsageRepository, thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeRepository2::class, null, emptyParameterDefinition())) as BikeRepository2)
    }
}
