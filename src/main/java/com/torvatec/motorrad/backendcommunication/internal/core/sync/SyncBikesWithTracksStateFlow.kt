/*
 * Turns a flow of WorkInfo lists into a flow of single states, one per list, through
 * SyncBikesWithTracksStateCollector.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Sync work requests as flow of a single WorkInfo.State
 *
 * @param upstream the upstream flow
 */
internal class SyncBikesWithTracksStateFlow(private val upstream: Flow<List<WorkInfo>>) :
    Flow<WorkInfo.State> {
  /**
   * Every collect subscribes to the upstream again with a new collector.
   */
  override suspend fun collect(collector: FlowCollector<WorkInfo.State>) {
    upstream.collect(SyncBikesWithTracksStateCollector(collector))
  }
}
