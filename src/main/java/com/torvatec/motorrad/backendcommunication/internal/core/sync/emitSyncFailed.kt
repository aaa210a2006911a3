/*
 * Logs a sync error as a warning and emits FAILED, so an error becomes a state rather than an
 * exception.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo
import androidx.work.WorkInfo.State.FAILED
import kotlinx.coroutines.flow.FlowCollector

private suspend fun SyncTaskUseCaseImpl.emitSyncFailed(
    collector: FlowCollector<WorkInfo.State>,
    error: Throwable,
) {
    logger.warning("Failed to sync items because of: $error")
    collector.emit(FAILED)
}
