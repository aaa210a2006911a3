/*
 * Enqueues a network-bound PlannedRoutesTracksWork under a unique name and returns a flow of its
 * states, or a one-element flow when sync must not run. invoke handles erased user data first,
 * then a blocked sync, and only then builds, enqueues and observes the request.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.workDataOf
import com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager.PlannedRoutesTracksWork
import com.torvatec.motorrad.backendcommunication.models.sync.SyncMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

/**
 * Starts the planned routes sync work unless the user data was erased or sync is blocked,
 * and returns the states of that work.
 */
class PlannedRoutesSyncLambda(
    private val inlineReceiver: SyncTaskUseCaseImpl,
    private val syncMode: SyncMode
, private val useCase: SyncTaskUseCaseImpl) {

    suspend operator fun invoke(userDataErased: Boolean): Flow<WorkInfo.State> {
        // This check runs before the block check, so erased data always yields CANCELLED, and
        // logout and cleanup run even when sync is blocked; no work is enqueued on this path.
        if(userDataErased) {
            SyncTaskUseCaseImpl.Companion.getLoggerOf(inlineReceiver).info("User data was erased")
            inlineReceiver.logout()
            SyncTaskUseCaseImpl.Companion.cleanUpCloudInfoAccess(inlineReceiver)
            return flowOf(WorkInfo.State.CANCELLED)
        }

        // A blocked sync returns a single BLOCKED state and enqueues nothing.
        if (SyncTaskUseCaseImpl.Companion.isSyncBlockedAccess(inlineReceiver)) {
            return flowOf(WorkInfo.State.BLOCKED)
        }

        // Backoff is exponential from 10000 ms, so retries wait about 10 s, then 20 s, then 40 s.
        // The worker reads the sync mode's name under the FULL_SYNC key.
        val plannedRoutesWork =
            OneTimeWorkRequest
                .Builder(PlannedRoutesTracksWork::class.java)
                .setConstraints(
                    Constraints
                        .Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(false)
                        .setRequiresCharging(false)
                        .build(),
                ).setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    10000L,
                    TimeUnit.MILLISECONDS,
                )
                .setInputData(
                    workDataOf(
                        "FULL_SYNC" to syncMode.name,
                    ),
                ).build()

        // APPEND_OR_REPLACE appends to a pending chain with this name, or replaces that chain if
        // it has failed or been cancelled.
        SyncTaskUseCaseImpl.Companion.getWorkManagerOf(useCase)
            .enqueueUniqueWork(
                "cloud_planned_routes_sync_task",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                plannedRoutesWork,
            )

        // Null infos are dropped. The returned flow is cold, so states are observed only once it
        // is collected, after the enqueue above, and upstream work runs in the use case's
        // coroutine context.
        return SyncTaskUseCaseImpl.Companion.getWorkManagerOf(useCase)
            .getWorkInfoByIdFlow(plannedRoutesWork.id)
            .filterNotNull()
            .run(::PlannedRoutesWorkStateFlow)
            .flowOn(useCase.coroutineContext)
    }
}
