// Stand-in for Koin 1.0.x (org.koin:koin-core, not served): the one container of the process.
package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.dsl.module.Module

object StandAloneContext {
    @Volatile
    private var context: KoinContext? = null

    val koinContext: KoinContext
        get() = context ?: throw IllegalStateException("Koin is not started: call startKoin() first")

    /** Starts the container with [list]; a second start while one runs is an error. */
    @Synchronized
    fun startKoin(list: List<Module>): KoinContext {
        if (context != null) throw IllegalStateException("Koin is already started: call stopKoin() first")
        return KoinContext().also { context = it; it.loadModules(list) }
    }

    /** Adds [modules] to the running container. */
    fun loadKoinModules(vararg modules: Module) = loadKoinModules(modules.toList())

    fun loadKoinModules(modules: List<Module>): KoinContext = koinContext.also { it.loadModules(modules) }

    /** Closes the container: all definitions and instances are dropped. */
    @Synchronized
    fun stopKoin() {
        context?.close()
        context = null
    }
}
