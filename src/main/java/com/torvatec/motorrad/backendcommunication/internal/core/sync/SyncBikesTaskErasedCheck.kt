/*
 * Starts the bike sync work unless the user's data was erased, and always answers with a flow of
 * WorkInfo.State. When data remains and sync is not blocked, one SyncBikesWork request is enqueued
 * under a fixed unique name and its WorkInfo is mapped to states through SyncBikesTaskStateFlow.
 * When data was erased, nothing is enqueued; the user is logged out and cloud info is cleared
 * instead.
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

import com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager.SyncBikesWork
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
internal class SyncBikesTaskErasedCheck(
  private val inlineUseCase: SyncTaskUseCaseImpl,
  private val syncMode: SyncMode
) {
  /**
   * Getter with no backing field, so every use calls getWorkManagerOf() again.
   */
  private val workManager: WorkManager
    get() = inlineUseCase.getWorkManagerOf()

  /**
   * Executes the sync bikes task work
   *
   * @param dataWasErased true if all the user data was erased
   *
   * @return the state of the work
   */
  suspend operator fun invoke(dataWasErased: Boolean): Flow<WorkInfo.State> {
    return if (!dataWasErased) {
      if (inlineUseCase.isSyncBlockedAccess()) {
        // The early return gives a single BLOCKED state and enqueues no work.
        return flowOf(WorkInfo.State.BLOCKED)
      }

      // Only a network connection is required. A retried run first waits 10 s, and the delay grows
      // exponentially after that. The mode is passed as its enum name under the FULL_SYNC key.
      val syncWorkRequest =
          OneTimeWorkRequest.Builder(SyncBikesWork::class.java)
              .setConstraints(
                  Constraints.Builder()
                      .setRequiredNetworkType(NetworkType.CONNECTED)
                      .setRequiresBatteryNotLow(false)
                      .setRequiresCharging(false)
                      .build())
              .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000, TimeUnit.MILLISECONDS)
              .setInputData(workDataOf("FULL_SYNC" to syncMode.name))
              .build()
      // APPEND_OR_REPLACE chains this run after a pending bike sync with the same name, or
      // replaces that chain if it failed or was cancelled.
      workManager.enqueueUniqueWork(
          "cloud_bikes_sync_task", ExistingWorkPolicy.APPEND_OR_REPLACE, syncWorkRequest)

      // Follows only this request's id; nulls, emitted while no info exists, are dropped. flowOn
      // runs the upstream collection in the use case's context.
      workManager
          .getWorkInfoByIdFlow(syncWorkRequest.id)
          .filterNotNull()
          .let { SyncBikesTaskStateFlow(it) }
          .flowOn(inlineUseCase.coroutineContext)
    } else {
      // Logout runs before the cloud info is cleared. CANCELLED then tells the caller that no sync
      // ran.
      inlineUseCase.getLoggerOf().info("User data was erased")
      inlineUseCase.logout()
      inlineUseCase.cleanUpCloudInfoAccess()
      flowOf(WorkInfo.State.CANCELLED)
    }
  }
}
