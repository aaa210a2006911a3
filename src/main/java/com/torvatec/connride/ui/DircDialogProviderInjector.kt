/*
 * Wraps a deferred Koin lookup of DircDialogProvider, keyed by the optional name and scope, as a
 * function that callers invoke when they need the provider.
 */
package com.torvatec.connride.ui

import android.content.ComponentCallbacks
import com.torvatec.connride.feature.dirc.DircDialogProvider
import kotlin.jvm.functions.Function0
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope

class DircDialogProviderInjector(
        private val callbacks: ComponentCallbacks,
        private val name: String?,
        private val scope: Scope?,
        private val parameters: (() -> Any)?
) : Function0<Any?> {
    /**
     * Resolves anew on every call and returns Any?, so the caller casts it.
     */
    override fun invoke(): Any? = callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name,DircDialogProvider::class, scope, parameters))
}
