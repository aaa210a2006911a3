/*
 * Folds each list of WorkInfo into one overall state for a group of sync requests.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that propagates the sync state.
 *
 * This wrapper transforms the received list of WorkInfo into a single WorkInfo.State
 */
internal class SyncBikesWithTracksStateCollector(
    private val collector: FlowCollector<WorkInfo.State>
) : FlowCollector<List<WorkInfo>> {
  override suspend fun emit(value: List<WorkInfo>) {
    // FAILED outranks everything, and any entry not yet SUCCEEDED gives RUNNING. For example,
    // [SUCCEEDED, ENQUEUED] gives RUNNING and [SUCCEEDED, FAILED] gives FAILED. An empty list
    // gives SUCCEEDED.
    val syncState =
        if (value.any { it.state == WorkInfo.State.FAILED }) {
          WorkInfo.State.FAILED
        } else if (value.any { it.state != WorkInfo.State.SUCCEEDED }) {
          WorkInfo.State.RUNNING
        } else {
          WorkInfo.State.SUCCEEDED
        }
    collector.emit(syncState)
  }
}
