/*
 * Defers resolving an AppUsageTracker from the component's Koin container until invoke is called,
 * passing the stored name, scope and parameters through unchanged.
 */
package com.torvatec.connride.ui

import android.content.ComponentCallbacks
import com.torvatec.connride.domain.appusagereporting.AppUsageTracker
import kotlin.jvm.functions.Function0
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope

class AppUsageTrackerInjector(
        private val callbacks: ComponentCallbacks,
        private val name: String?,
        private val scope: Scope?,
        private val parameters: (() -> Any)?
) : Function0<Any?> {
    /**
     * Each call resolves again, and callers must cast the untyped result.
     */
    override fun invoke(): Any? = callbacks.getKoin().instanceRegistry
            .resolve(InstanceRequest(name, AppUsageTracker::class, scope, parameters))
}
