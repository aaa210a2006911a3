/*
 * Collects a Flow only while a Lifecycle is at or above a given state. The Compose helper wraps
 * the flow once with flowWithLifecycle and exposes it as State. The other helpers launch in the
 * lifecycle's coroutine scope and use repeatOnLifecycle, which cancels collection when the
 * lifecycle drops below the state and starts a fresh collect when it comes back.
 */
package com.torvatec.connride.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@Composable
fun <T> Flow<T>.collectAsStateLifecycleAware(
    initial: T,
    context: CoroutineContext = EmptyCoroutineContext,
    state: Lifecycle.State = Lifecycle.State.STARTED
): State<T> {
    // The State shows initial until the first emission and keeps the last value while collection
    // is paused.
    return rememberFlow(state).collectAsState(initial, context)
}

fun <T> Flow<T>.collectOnLifecycle(
    lifecycle: Lifecycle,
    state: Lifecycle.State,
    flowCollector: FlowCollector<T>
) {
    // This coroutine belongs to the lifecycle scope, so it ends when the lifecycle is destroyed.
    lifecycle.coroutineScope.launch {
        lifecycle.repeatOnLifecycle(state) {
            // Each time the lifecycle reaches the state, collection starts over from the beginning
            // of the flow.
            this@collectOnLifecycle.collect(flowCollector)
        }
    }
}

fun <T> Flow<T>.collectOnResume(lifecycle: Lifecycle, flowCollector: FlowCollector<T>) {
    collectOnLifecycle(lifecycle, Lifecycle.State.RESUMED, flowCollector)
}

fun <T> Flow<T>.collectOnStart(lifecycle: Lifecycle, flowCollector: FlowCollector<T>) {
    collectOnLifecycle(lifecycle, Lifecycle.State.STARTED, flowCollector)
}

@Composable
private fun <T> Flow<T>.rememberFlow(
    state: Lifecycle.State,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
): Flow<T> {
    // Keyed on the flow and the owner, recomposition reuses the wrapped flow. Building a new one
    // each time would restart collection on every recomposition.
    return this.let { remember(it, lifecycleOwner) { it.flowWithLifecycle(lifecycleOwner.lifecycle, state) } }
}
