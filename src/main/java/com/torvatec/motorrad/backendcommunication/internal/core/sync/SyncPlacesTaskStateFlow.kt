/*
 * Flow of states for one places sync request. Collecting it collects the WorkInfo upstream through
 * a SyncPlacesTaskStateCollector.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the WorkInfo of the upstream flow to its state.
 */
internal class SyncPlacesTaskStateFlow(private val upstream: Flow<WorkInfo>) :
  Flow<WorkInfo.State> {
  /**
   * Cold flow: a new collector and upstream collection are made per collect.
   */
  override suspend fun collect(collector: FlowCollector<WorkInfo.State>) {
    upstream.collect(SyncPlacesTaskStateCollector(collector))
  }
}
