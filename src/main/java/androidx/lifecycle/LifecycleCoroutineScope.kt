/*
 * Declares a coroutine scope type that exposes the Lifecycle it belongs to.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

public abstract class LifecycleCoroutineScope internal constructor() : CoroutineScope {
    public abstract val lifecycle: Lifecycle
}
