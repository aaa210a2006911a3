/*
 * Produces a PlannedRouteRenamer for Koin, with its PlannedRouteRepository taken from the module's
 * instance registry at call time.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.plannedroute.PlannedRouteRenamer
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class PlannedRouteRenamerProvider(private val module: ModuleDefinition) :
    Function1<ParameterList, PlannedRouteRenamer> {
    override fun invoke(it: ParameterList): PlannedRouteRenamer {
        // Here resolve has no explicit type argument. Kotlin infers it from the
        // PlannedRouteRenamer constructor parameter, which must accept the resolved type.
        return PlannedRouteRenamer(module.koinContext.instanceRegistry.resolve(InstanceRequest("", PlannedRouteRepository::class, null, emptyParameterDefinition())))
    }
}
