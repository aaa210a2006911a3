/*
 * Downstream side of SyncBikesTaskStateFlow. Each WorkInfo it receives is reduced to its state and
 * passed on, one emit per value, with nothing filtered.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the state of each received WorkInfo to the downstream collector.
 */
internal class SyncBikesTaskStateCollector(
    private val collector: FlowCollector<WorkInfo.State>
) : FlowCollector<WorkInfo> {
  override suspend fun emit(value: WorkInfo) {
    collector.emit(value.state)
  }
}
