/*
 * Used inside PlacesWorkStateFlow as the upstream-facing collector, and it holds the downstream
 * state collector that it writes to.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the state of each received work info downstream.
 */
class PlacesWorkStateCollector(
    private val collector: FlowCollector<@JvmSuppressWildcards WorkInfo.State>
) : FlowCollector<@JvmSuppressWildcards WorkInfo> {
    override suspend fun emit(value: WorkInfo) {
        collector.emit(value.state)
    }
}
