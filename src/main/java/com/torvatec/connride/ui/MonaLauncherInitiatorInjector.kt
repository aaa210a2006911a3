/*
 * Resolves a MonaLauncherInitiator from Koin only when invoked, using the callbacks' container
 * plus the stored name, scope and parameters function.
 */
package com.torvatec.connride.ui

import android.content.ComponentCallbacks
import com.torvatec.connride.feature.mona.MonaLauncherInitiator
import kotlin.jvm.functions.Function0
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope

class MonaLauncherInitiatorInjector(
        private val callbacks: ComponentCallbacks,
        private val name: String?,
        private val scope: Scope?,
        private val parameters: (() -> Any)?
) : Function0<Any?> {
    /**
     * Nothing is cached: each invoke issues a new request, and the Any? result needs a cast.
     */
    override fun invoke(): Any? = callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name,
            MonaLauncherInitiator::class, scope, parameters))
}
