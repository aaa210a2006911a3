// Stand-in for Koin 1.0.x (org.koin:koin-java, not served): resolution by class, for Java callers
// and Kotlin code that holds a Class.
package org.koin.java.standalone

import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.standalone.StandAloneContext

object KoinJavaComponent {
    @JvmStatic
    @JvmOverloads
    fun <T : Any> get(
        clazz: Class<T>,
        name: String = "",
        scope: Scope? = null,
        parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = getKoin().instanceRegistry.resolve(InstanceRequest(name, clazz.kotlin, scope, parameters))

    /** Resolves on first use. */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> inject(
        clazz: Class<T>,
        name: String = "",
        scope: Scope? = null,
        parameters: ParameterDefinition = emptyParameterDefinition()
    ): Lazy<T> = lazy { get(clazz, name, scope, parameters) }

    @JvmStatic
    fun getKoin(): KoinContext = StandAloneContext.koinContext
}
