// Stand-in for Koin 1.0.x (org.koin:koin-core, not served): a definition and its kind.
package org.koin.dsl.definition

import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

/** Builds an instance from the request's parameters. */
typealias Definition<T> = (ParameterList) -> T

enum class Kind { Single, Factory }

/**
 * A definition: [primaryType] and the [types] bound to it resolve to it; a [name] given, only a
 * request with that name does. A single is built once (at start when [isEager]), a factory each time.
 */
data class BeanDefinition<out T>(
    val name: String = "",
    val primaryType: KClass<*>,
    var types: List<KClass<*>> = emptyList(),
    val kind: Kind,
    val isEager: Boolean = false,
    val allowOverride: Boolean = false,
    val definition: Definition<T>
) {
    /** Also resolves this definition for [clazz]. */
    infix fun bind(clazz: KClass<*>): BeanDefinition<T> {
        types = types + clazz
        return this
    }

    fun canResolve(name: String, clazz: KClass<*>) =
        (name.isEmpty() || name == this.name) && (clazz == primaryType || clazz in types)

    override fun toString() = "[name='$name', class='${primaryType.java.name}', kind=$kind]"
}
