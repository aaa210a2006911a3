/*
 * Flow of states for one bike sync request. Collecting it collects the WorkInfo upstream through a
 * SyncBikesTaskStateCollector.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the WorkInfo of the upstream flow to its state.
 */
internal class SyncBikesTaskStateFlow(private val upstream: Flow<WorkInfo>) :
    Flow<WorkInfo.State> {
  /**
   * Cold flow: each collect starts a fresh upstream collection.
   */
  override suspend fun collect(collector: FlowCollector<WorkInfo.State>) {
    upstream.collect(SyncBikesTaskStateCollector(collector))
  }
}
