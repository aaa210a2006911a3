/*
 * Starts the places sync work unless the user's data was erased, and returns the outcome as a flow
 * of WorkInfo.State. Without erasure and without a sync block, one SyncPlacesWork request is
 * enqueued under its own unique name and is followed through SyncPlacesTaskStateFlow. After
 * erasure it logs out, clears cloud info and enqueues nothing.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager.SyncPlacesWork
import com.torvatec.motorrad.backendcommunication.models.sync.SyncMode

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

/**
 * Executes a new sync work
 *
 * @param inlineUseCase the parent use case
 * @param syncMode the sync mode passed to the work
 * @property workManager the Android work manager instance
 */
internal class SyncPlacesTaskErasedCheck(
  private val inlineUseCase: SyncTaskUseCaseImpl,
  private val syncMode: SyncMode
) {
  /**
   * No backing field: each access asks inlineUseCase for the work manager.
   */
  private val workManager: WorkManager
    get() = inlineUseCase.getWorkManagerOf()

  /**
   * Executes the sync places task work
   *
   * @param dataWasErased true if all the user data was erased
   *
   * @return the state of the work
   */
  suspend operator fun invoke(dataWasErased: Boolean): Flow<WorkInfo.State> {
    return if (!dataWasErased) {
      if (inlineUseCase.isSyncBlockedAccess()) {
        // A block returns a single BLOCKED state before any request is built.
        return flowOf(WorkInfo.State.BLOCKED)
      }

      // The work runs only with a connection, whatever the battery or charging state. Retries back
      // off exponentially, starting at 10 s. The worker reads the mode name from FULL_SYNC.
      val syncWorkRequest =
        OneTimeWorkRequest.Builder(SyncPlacesWork::class.java)
          .setConstraints(
            Constraints.Builder()
              .setRequiredNetworkType(NetworkType.CONNECTED)
              .setRequiresBatteryNotLow(false)
              .setRequiresCharging(false)
              .build()
          )
          .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000, TimeUnit.MILLISECONDS)
          .setInputData(workDataOf("FULL_SYNC" to syncMode.name))
          .build()
      // A places sync already queued under this name gets this run appended. A failed or cancelled
      // chain is replaced instead.
      workManager.enqueueUniqueWork(
        "cloud_places_sync_task",
        ExistingWorkPolicy.APPEND_OR_REPLACE,
        syncWorkRequest
      )

      // Observes this request's id alone and drops null infos. flowOn moves upstream work to the
      // use case's coroutine context.
      workManager
        .getWorkInfoByIdFlow(syncWorkRequest.id)
        .filterNotNull()
        .let { SyncPlacesTaskStateFlow(it) }
        .flowOn(inlineUseCase.coroutineContext)
    } else {
      // Logout runs before the cloud info is cleared. CANCELLED then signals that no places sync
      // took place.
      inlineUseCase.getLoggerOf().info("User data was erased")
      inlineUseCase.logout()
      inlineUseCase.cleanUpCloudInfoAccess()
      flowOf(WorkInfo.State.CANCELLED)
    }
  }
}
