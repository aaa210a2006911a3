/*
 * Decides how a recorded-tracks sync request is answered and, when it goes ahead, schedules it
 * through WorkManager. The invoke entry point stops early in two cases and returns a one-element
 * flow with a fixed state instead of scheduling anything. Otherwise it builds a
 * network-constrained one-time request that carries the sync mode, enqueues it under a unique name
 * and then streams that request's state changes. The request must be built first, because
 * enqueueing and observing both use the same object and its generated id.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager.SyncRecordedTracksWork
import com.torvatec.motorrad.backendcommunication.models.sync.SyncMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Sync the recorded tracks on the phone with the cloud by running the [SyncRecordedTracksWork]
 * work as a _OneTimeWorkRequest_ tied to _cloud_recorded_tracks_sync_task_.
 */
internal class StartSyncRecordedTracksLambda(
    private val useCase: SyncTaskUseCaseImpl,
    private val syncMode: SyncMode,
) {

    /**
     * Trigger the _OneTimeWorkRequest_ tied to _"cloud_recorded_tracks_sync_task"_
     *
     * @return the recorded tracks sync state as a [Flow] of type [WorkInfo.State].
     */
    suspend operator fun invoke(userDataErased: Boolean): Flow<WorkInfo.State> {
        // When user data was erased, the user is logged out and cloud access info is cleared
        // before CANCELLED is reported, and no work is enqueued on this path.
        if (userDataErased) {
            useCase.getLoggerOf().info("User data was erased")

            useCase.logout()
            useCase.cleanUpCloudInfoAccess()
            return flowOf(WorkInfo.State.CANCELLED)
        }

        // A blocked sync returns BLOCKED without enqueueing, so work already queued under the
        // unique name is not appended to or replaced.
        if (useCase.isSyncBlockedAccess()) {
            return flowOf(WorkInfo.State.BLOCKED)
        }

        val request = buildWorkRequest()
        triggerWork(request)
        return observeCreatingWorkId(request)
    }

    /**
     * Setup the [Constraints] needed when the [SyncRecordedTracksWork] should execute. Also configure
     * an exponential back-off policy with a delay of 10sec if the worker fails and pass the
     * sync mode as input data under the key _"FULL_SYNC"_.
     *
     * @return the configured [OneTimeWorkRequest].
     */
    private fun buildWorkRequest(): OneTimeWorkRequest {
        // Network connectivity is the only requirement, since the battery and charging conditions
        // are explicitly turned off.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(false)
            .setRequiresCharging(false)
            .build()
        // With the exponential policy, a failed attempt is retried after about 10 s, then about 20
        // s, 40 s and so on. The mode is stored as its enum name, so the input value is a String.
        return OneTimeWorkRequestBuilder<SyncRecordedTracksWork>()
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                10000L,
                TimeUnit.MILLISECONDS
            ).setInputData(
                Data
                    .Builder()
                    .put("FULL_SYNC", syncMode.name)
                    .build()
            )
            .build()
    }

    /**
     * Enqueue the [SyncRecordedTracksWork] work as unique work, appending to or replacing
     * any existing work with the same name.
     *
     * @param request the [OneTimeWorkRequest] to be enqueue.
     */
    private fun triggerWork(request: OneTimeWorkRequest) {
        useCase.getWorkManagerOf()
            .enqueueUniqueWork(
                "cloud_recorded_tracks_sync_task",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                request
            )
    }

    /**
     * Observes by the request's own id rather than the unique name, so states of other requests
     * under that name are not reported, and the flow runs in the use case's coroutine context.
     */
    private fun observeCreatingWorkId(workRequest: OneTimeWorkRequest): Flow<WorkInfo.State> {
        return useCase.getWorkManagerOf().getWorkInfoByIdFlow(workRequest.id)
            .filterNotNull() // skip nulls emitted while no work info exists for the id
            .map { it.state }
            .flowOn(useCase.coroutineContext)
    }
}
