// Stand-in for Koin 1.0.x (org.koin:koin-core, not served): the container that the app resolves from.
package org.koin.core

import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.module.Module

class KoinContext(val instanceRegistry: InstanceRegistry = InstanceRegistry()) {
    private val loaded = HashMap<Module, List<BeanDefinition<*>>>()

    inline fun <reified T : Any> get(
        name: String = "",
        scope: Scope? = null,
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = instanceRegistry.resolve(InstanceRequest(name, T::class, scope, parameters))

    /** Declares the definitions of each module, then builds their eager singles. */
    fun loadModules(modules: List<Module>) {
        modules.forEach { module ->
            val definition = module(this)
            val definitions = definition.definitions.toList()
            definitions.forEach { instanceRegistry.declare(it, definition.override) }
            synchronized(loaded) { loaded[module] = definitions }
        }
        instanceRegistry.createEagerInstances()
    }

    /** Removes the definitions that [modules] declared, with the singles built from them. */
    fun unloadModules(modules: List<Module>) {
        modules.forEach { module -> synchronized(loaded) { loaded.remove(module) }?.let { instanceRegistry.remove(it) } }
    }

    fun close() {
        synchronized(loaded) { loaded.clear() }
        instanceRegistry.close()
    }
}
