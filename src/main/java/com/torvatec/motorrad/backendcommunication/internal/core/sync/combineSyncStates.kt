/*
 * Reduces three sync states to one: FAILED outranks everything, all SUCCEEDED gives SUCCEEDED, and
 * any other mix gives RUNNING.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo
import androidx.work.WorkInfo.State.FAILED
import androidx.work.WorkInfo.State.RUNNING
import androidx.work.WorkInfo.State.SUCCEEDED

private suspend fun SyncTaskUseCaseImpl.combineSyncStates(
    placeState: WorkInfo.State,
    routeState: WorkInfo.State,
    bikeAndTracksState: WorkInfo.State,
): WorkInfo.State {
    val states = arrayOf(placeState, routeState, bikeAndTracksState)
    // FAILED is checked first, so FAILED, SUCCEEDED, SUCCEEDED reports FAILED, while SUCCEEDED,
    // ENQUEUED, SUCCEEDED falls through to RUNNING.
    return if (anyStateMatch(FAILED, *states)) {
        FAILED
    } else if (allStatesMatch(SUCCEEDED, placeState, routeState, bikeAndTracksState)) {
        logger.info("All items synced successfully")
        SUCCEEDED
    } else {
        RUNNING
    }
}
