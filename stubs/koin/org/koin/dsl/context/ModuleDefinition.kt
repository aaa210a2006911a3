// Stand-in for Koin 1.0.x (org.koin:koin-core, not served): the receiver of `module { }`, which
// collects the module's definitions and resolves their dependencies from the container.
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Definition
import org.koin.dsl.definition.Kind

class ModuleDefinition(
    val path: String = "",
    val createOnStart: Boolean = false,
    val override: Boolean = false,
    val koinContext: KoinContext
) {
    val definitions = ArrayList<BeanDefinition<*>>()

    /** A single: one instance, built on first request, or at start with [createOnStart]. */
    inline fun <reified T : Any> single(
        name: String = "",
        createOnStart: Boolean = false,
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> = provide(BeanDefinition(name, T::class, kind = Kind.Single,
        isEager = createOnStart || this.createOnStart, allowOverride = override || this.override, definition = definition))

    /** A factory: a new instance on each request. */
    inline fun <reified T : Any> factory(
        name: String = "",
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> = provide(BeanDefinition(name, T::class, kind = Kind.Factory,
        allowOverride = override || this.override, definition = definition))

    fun <T> provide(definition: BeanDefinition<T>): BeanDefinition<T> {
        definitions.add(definition)
        return definition
    }

    /** Resolves a dependency of a definition from the container. */
    inline fun <reified T : Any> get(
        name: String = "",
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = koinContext.get(name, null, parameters)

}
