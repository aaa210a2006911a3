/*
 * Syncs places, planned routes, and bike and tracks together unless user data was erased or sync
 * is blocked, merging their states into one flow.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo.State.BLOCKED
import androidx.work.WorkInfo.State.CANCELLED
import com.torvatec.motorrad.backendcommunication.models.sync.SyncMode
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

private suspend fun SyncTaskUseCaseImpl.startSyncAllIfNotErased(
    erased: Boolean,
    syncMode: SyncMode,
) = if (!erased) {
    if (isSyncBlocked()) {
        flowOf(BLOCKED)
    } else {
        // combine waits for each source's first state, then emits a merged state whenever any
        // source updates.
        combine(
            syncPlaces(syncMode),
            syncPlannedRoutes(syncMode),
            enqueueBikeAndTracksSync(syncMode),
        ) { placeState, routeState, bikeAndTracksState ->
            combineSyncStates(placeState, routeState, bikeAndTracksState)
        }.catch { e -> logSyncAllFailure(e) }
            .flowOn(coroutineContext)
    }
} else {
    logger.info("User data was erased")
    logout()
    cleanUpCloudInfo()
    flowOf(CANCELLED)
}
