/*
 * Lazily creates one coroutine scope per Lifecycle, built from a SupervisorJob and the immediate
 * main dispatcher, and kept in internalScopeRef.
 */
@file:JvmName("o")

package androidx.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * [CoroutineScope] tied to this [Lifecycle].
 *
 * This scope is bound to [Dispatchers.Main]
 */
public val Lifecycle.coroutineScope: LifecycleCoroutineScope
    get() {
        while (true) {
            val existing = internalScopeRef.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }
            val newScope = LifecycleCoroutineScopeImpl(
                this,
                SupervisorJob() + Dispatchers.Main.immediate
            )
            // Only the caller whose compare-and-set succeeds registers its scope. A caller that
            // loses the race drops its new scope and loops, returning the scope that won.
            if (internalScopeRef.compareAndSet(null, newScope)) {
                newScope.register()
                return newScope
            }
        }
    }
