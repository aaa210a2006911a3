// Stand-in for Koin 1.0.x (org.koin:koin-core, not served): the container that the app resolves from.
package org.koin.core

import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.module.Module

class KoinContext(val instanceRegistry: InstanceRegistry = InstanceRegistry()) {
    inline fun <reified T : Any> get(
        name: String = "",
        scope: Scope? = null,
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = instanceRegistry.resolve(InstanceRequest(name, T::class, scope, parameters))

    /** Declares the definitions of each module, then builds their eager singles. */
    fun loadModules(modules: List<Module>) {
        modules.forEach { module ->
            val definition = module(this)
            definition.definitions.forEach { instanceRegistry.declare(it, definition.override) }
        }
        instanceRegistry.createEagerInstances()
    }

    fun close() = instanceRegistry.close()
}
