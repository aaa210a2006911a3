/*
 * Enqueues a network-bound SyncRecordedTrackPicturesWork under a unique name and returns a flow of
 * its states, or a one-element flow when sync must not run. invoke checks for erased user data
 * first, then for a blocked sync, and only after both builds, enqueues and observes the request.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.workDataOf
import com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager.SyncRecordedTrackPicturesWork
import com.torvatec.motorrad.backendcommunication.models.sync.SyncMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

/**
 * Starts the recorded track pictures sync work unless the user data was erased or sync is
 * blocked, and returns the states of that work.
 */
class RecordedTrackPicturesSyncLambda(
    private val inlineReceiver: SyncTaskUseCaseImpl,
    private val syncMode: SyncMode
, private val useCase: SyncTaskUseCaseImpl) {

    suspend operator fun invoke(userDataErased: Boolean): Flow<WorkInfo.State> {
        // Because this check comes before the block check, erased data always yields CANCELLED,
        // and logout and cleanup run even when sync is blocked; nothing is enqueued on this path.
        if(userDataErased) {
            SyncTaskUseCaseImpl.Companion.getLoggerOf(inlineReceiver).info("User data was erased")
            inlineReceiver.logout()
            SyncTaskUseCaseImpl.Companion.cleanUpCloudInfoAccess(inlineReceiver)
            return flowOf(WorkInfo.State.CANCELLED)
        }

        // When sync is blocked, a single BLOCKED state is returned and no work is enqueued.
        if (SyncTaskUseCaseImpl.Companion.isSyncBlockedAccess(inlineReceiver)) {
            return flowOf(WorkInfo.State.BLOCKED)
        }

        // The exponential backoff starts at 10000 ms, so retries wait about 10 s, then 20 s, then
        // 40 s. The sync mode's name is passed to the worker under the FULL_SYNC key.
        val removeRouteWork =
            OneTimeWorkRequest
                .Builder(SyncRecordedTrackPicturesWork::class.java)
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
                ).setInputData(
                    workDataOf(
                        "FULL_SYNC" to syncMode.name,
                    ),
                )
                .build()

        // With APPEND_OR_REPLACE, the request is appended to a pending chain with this name, or it
        // replaces that chain if the chain has failed or been cancelled.
        SyncTaskUseCaseImpl.Companion.getWorkManagerOf(useCase)
            .enqueueUniqueWork(
                "cloud_recorded_track_pictures_sync_task",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                removeRouteWork,
            )

        // Null infos are filtered out. The flow is cold, so states are observed only when it is
        // collected, after the enqueue above, and upstream runs in the use case's coroutine
        // context.
        return SyncTaskUseCaseImpl.Companion.getWorkManagerOf(useCase)
            .getWorkInfoByIdFlow(removeRouteWork.id)
            .filterNotNull()
            .run(::RecordedTrackPicturesWorkStateFlow)
            .flowOn(useCase.coroutineContext)
    }
}
