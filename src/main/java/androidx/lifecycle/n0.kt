/*
 * Lazily gives each ViewModel one coroutine scope, built from a SupervisorJob and the immediate
 * main dispatcher, and stored as a tag on that ViewModel.
 */
@file:JvmName("n0")

package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * [CoroutineScope] tied to this [ViewModel].
 *
 * This scope is bound to
 * [Dispatchers.Main]
 */
public val ViewModel.viewModelScope: CoroutineScope
    get() {
        val scope: CoroutineScope? = this.getTag(JOB_KEY)
        if (scope != null) {
            return scope
        }
        return setTagIfAbsent(
            JOB_KEY,
            CloseableCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        )
    }

/**
 * The scope is read from and written to the ViewModel under this one tag key.
 */
internal const val JOB_KEY = "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"
