/*
 * Used inside PlannedRoutesWorkStateFlow as the upstream-facing collector, and it holds the
 * downstream state collector that it writes to.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the state of each received work info downstream.
 */
class PlannedRoutesWorkStateCollector(
    private val collector: FlowCollector<@JvmSuppressWildcards WorkInfo.State>
) : FlowCollector<@JvmSuppressWildcards WorkInfo> {
    override suspend fun emit(value: WorkInfo) {
        // Nothing is deduplicated, so the infos ENQUEUED, RUNNING, RUNNING yield three states.
        value.state.let { collector.emit(it) }
    }
}
