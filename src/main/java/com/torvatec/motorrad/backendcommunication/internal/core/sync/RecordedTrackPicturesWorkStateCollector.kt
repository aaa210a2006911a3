/*
 * Used inside RecordedTrackPicturesWorkStateFlow as the upstream-facing collector, and it holds
 * the downstream state collector that it emits into.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the state of each received work info downstream.
 */
class RecordedTrackPicturesWorkStateCollector(
    private val collector: FlowCollector<@JvmSuppressWildcards WorkInfo.State>
) : FlowCollector<@JvmSuppressWildcards WorkInfo> {
    override suspend fun emit(value: WorkInfo) {
        // No deduplication is done, so the infos RUNNING, RUNNING, SUCCEEDED yield three states.
        value.state.let { collector.emit(it) }
    }
}
