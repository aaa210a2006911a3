/*
 * Picks the sync flow once the erased flag is known: not erased and unblocked runs the caller's
 * flow, blocked yields BLOCKED, and erased logs out and yields CANCELLED.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo
import androidx.work.WorkInfo.State.BLOCKED
import androidx.work.WorkInfo.State.CANCELLED
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

private suspend fun SyncTaskUseCaseImpl.checkIfDataWasErasedOrReady(
    isUserDataErased: Boolean,
    onReadyToSync: () -> Flow<WorkInfo.State>,
): Flow<WorkInfo.State> =
    if (!isUserDataErased) {
        if (isSyncBlocked()) {
            flowOf(BLOCKED)
        } else {
            onReadyToSync.invoke()
        }
    } else {
        logger.info("User data was erased")
        // Cleanup runs eagerly, before the CANCELLED flow is even returned.
        logout()
        cleanUpCloudInfo()
        flowOf(CANCELLED)
    }
