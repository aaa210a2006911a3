// Stand-in for Koin 1.0.x (org.koin:koin-core, not served): a class that resolves from the container.
package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope

interface KoinComponent {
    fun getKoin(): KoinContext = StandAloneContext.koinContext
}

inline fun <reified T : Any> KoinComponent.get(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): T = getKoin().get(name, scope, parameters)

/** Resolves on first use. */
inline fun <reified T : Any> KoinComponent.inject(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { get<T>(name, scope, parameters) }
