/*
 * Used by SyncPlacesTaskStateFlow. It passes the state of every incoming WorkInfo downstream
 * unchanged, one emit per value.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the state of each received WorkInfo to the downstream collector.
 */
internal class SyncPlacesTaskStateCollector(
  private val collector: FlowCollector<WorkInfo.State>
) : FlowCollector<WorkInfo> {
  override suspend fun emit(value: WorkInfo) {
    collector.emit(value.state)
  }
}
