/*
 * Logs a failed combined sync as a warning and returns ENQUEUED; the error may be null.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo
import androidx.work.WorkInfo.State.ENQUEUED

// The state is only returned, nothing is emitted to the collector.
private suspend fun SyncTaskUseCaseImpl.logSyncAllFailure(error: Throwable?): WorkInfo.State {
    logger.warning("Failed to sync all cloud items because of $error")
    return ENQUEUED
}
