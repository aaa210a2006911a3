// Stand-in for Koin 1.0.x (org.koin:koin-android, not served): the container for Android components
// (Application, Activity, Fragment, Service).
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

/**
 * Starts the container with [modules], the [androidContext] declared first as the Application and
 * the Context that `androidApplication()`/`androidContext()` give.
 */
fun ComponentCallbacks.startKoin(androidContext: Context, modules: List<Module>): KoinContext {
    val context = StandAloneContext.startKoin(emptyList())
    val application = androidContext as? Application
    val definition = if (application != null) {
        BeanDefinition("", Application::class, listOf(Context::class), Kind.Single) { application }
    } else {
        BeanDefinition("", Context::class, kind = Kind.Single) { androidContext }
    }
    context.instanceRegistry.declare(definition)
    context.loadModules(modules)
    return context
}

fun ComponentCallbacks.getKoin(): KoinContext = StandAloneContext.koinContext

inline fun <reified T : Any> ComponentCallbacks.get(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): T = getKoin().get(name, scope, parameters)

/** Resolves on first use. */
inline fun <reified T : Any> ComponentCallbacks.inject(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { get<T>(name, scope, parameters) }
