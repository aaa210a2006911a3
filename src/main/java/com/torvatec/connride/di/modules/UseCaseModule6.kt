/*
 * Creates a PlannedRouteDeleter on request, wiring in the PlannedRouteRepository that the captured
 * module's Koin registry resolves.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.plannedroute.PlannedRouteDeleter

import org.koin.dsl.context.ModuleDefinition

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

internal class UseCaseModule6(private val thisModule: ModuleDefinition) : Lambda<PlannedRouteDeleter>(1), (org.koin.core.parameter.ParameterList) -> PlannedRouteDeleter {
    override fun invoke(it: org.koin.core.parameter.ParameterList): PlannedRouteDeleter {
        // The repository is resolved before the constructor runs, so if the registry call throws,
        // no deleter is created.
        return PlannedRouteDeleter(thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", PlannedRouteRepository::class, null, emptyParameterDefinition())) as PlannedRouteRepository)
    }
}
