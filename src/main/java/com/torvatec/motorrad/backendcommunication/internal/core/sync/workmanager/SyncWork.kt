/*
 * Runs one background sync pass for cloud items on the IO dispatcher and reports the outcome to
 * WorkManager as success, retry or failure. doWork reads the mode from the input data and checks
 * permissions. It then drives the engine's local-change and pending-item steps in the order the
 * mode requires, and turns the combined Boolean into a result that depends on the attempt count.
 * Every failure path, whether an exception or the final failed attempt, resets the engine's sync
 * state through cleanupEngineSafely. It also logs a message chosen from the exception's text.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.internal.utils.PermissionChecker
import com.torvatec.motorrad.backendcommunication.internal.utils.PermissionState
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.SyncMode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent

/**
 * A coroutine-based worker that handles the synchronization of cloud items.
 * This class extends CoroutineWorker and uses Koin for dependency injection.
 *
 * @param T The type of cloud item to synchronize
 * @param context The application context
 * @param params The worker parameters
 */
internal abstract class SyncWork<T : CloudItem>(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent, SyncWorkContract {
    companion object

    /**
     * Created on first use under the fixed tag "SyncWork", so every subclass logs under the same
     * name.
     */
    private val logger by LoggerFactory.lazyLogger("SyncWork")

    /**
     * Executes the synchronization work.
     * Handles errors and ensures the engine's sync state is updated appropriately.
     *
     * @return Result.success() if sync completed successfully
     * @return Result.retry() if sync failed but should be retried
     * @return Result.failure() if sync failed and should not be retried
     */
    override suspend fun doWork(): Result =
        withContext(Dispatchers.IO) {
            try {
                // A stop before any work counts as success, not retry, so the pass is not
                // rescheduled.
                if (isStopped) {
                    logger.info("Sync work was cancelled before starting")
                    return@withContext Result.success()
                }

                // A null from the input lookup or from the mode parser ends the work as failure
                // without a retry and without cleaning up the engine.
                val syncMode = parseSyncMode() ?: return@withContext Result.failure()
                val success = doSync(syncMode)
                determineSyncResult(success)
            } catch (e: Exception) {
                // The steps run in this order: log, reset the engine, then map the exception to a
                // result. Coroutine cancellation also lands here, because kotlinx's
                // CancellationException is the java.util.concurrent type.
                reportFailure(e)
                cleanupEngineSafely()
                toResult(e)
            }
        }

    /**
     * Checks current permission state using PermissionChecker.
     *
     * @return PermissionState indicating current permission status
     */
    private fun getPermissionState(): PermissionState {
        return PermissionChecker.checkPermissions(applicationContext, PermissionChecker.getRequiredPermissions())
    }

    /**
     * Safely cleans up the sync engine resources.
     * This method is called when sync fails and we need to reset the engine's state.
     */
    private suspend fun cleanupEngineSafely() {
        try {
            engine.resetSyncStatus()
        } catch (e: Exception) {
            logger.warning("Failed to clean up engine: $e")
        }
    }

    private suspend fun determineSyncResult(success: Boolean): Result {
        return when {
            success -> {
                logger.info("sync completed successfully")
                Result.success()
            }
            // runAttemptCount starts at 0, so attempts 0, 1 and 2 retry. The fourth run, with
            // count 3, falls through to the final failure.
            runAttemptCount < 3 -> {
                logger.info("sync failed and will be retried later")
                Result.retry()
            }
            else -> {
                logger.info("sync failed")
                // Engine state is reset only on the final failure; retried attempts keep it as it
                // is.
                cleanupEngineSafely()
                Result.failure()
            }
        }
    }

    private suspend fun doSync(syncMode: SyncMode): Boolean {
        logger.info("Starting sync with mode: $syncMode")

        // Check permissions before starting sync
        val permissionState = getPermissionState()
        // Any state other than Granted makes the pass a plain failure, so it follows the same
        // retry-then-fail path as a failed sync.
        if (permissionState != PermissionState.Granted) {
            logger.warning("Required permissions not granted: $permissionState")
            return false
        }

        return when (syncMode) {
            SyncMode.DOWNLOAD -> {
                // A stop noticed here reports true, so a stopped pass counts as success even
                // though the engine call never ran.
                if (isStopped) return true
                engine.downloadFromCloud()
            }

            SyncMode.UPLOAD -> {
                if (isStopped) return true
                engine.uploadLocalChanges()
            }

            SyncMode.FULL_SYNC -> {
                if (isStopped) return true
                // Local changes go first, and pending items are cleared afterwards. A stop between
                // the two steps returns true whatever this first step returned.
                val localChangesSynced = engine.uploadLocalChanges()

                if (isStopped) return true
                // Both steps always run; the results are combined afterwards
                val pendingItemsCleared = engine.downloadFromCloud()
                localChangesSynced && pendingItemsCleared
            }
        }
    }

    private fun parseSyncMode(): SyncMode? {
        // The mode is always read from the key "FULL_SYNC", whichever mode is stored under it.
        return inputData.getString("FULL_SYNC")?.let {
            SyncMode.fromValue(it)
        }
    }

    private fun toResult(e: Exception): Result {
        // Cancellation maps to success, and every other exception maps to failure with no retry,
        // whatever the attempt count.
        return if (e is CancellationException) {
            Result.success()
        } else {
            Result.failure()
        }
    }

    private fun reportFailure(e: Exception) {
        // Branches are tried in order, and the first match wins. Cancellation is checked by type,
        // and the rest by a case-insensitive substring of the message. A null message skips to the
        // final warning.
        when {
            e is CancellationException -> {
                logger.info("Sync work was cancelled: ${e.message}")
            }
            e.message?.contains("RemoteServiceException", true) == true ||
                e.message?.contains("did not then call Service.startForeground", true) == true -> {
                logger.severe("Foreground service timeout (should not happen with non-expedited work): $e")
            }
            e.message?.contains("ForegroundServiceDidNotStartInTimeException", true) == true -> {
                logger.severe("Foreground service timeout (should not happen with non-expedited work): $e")
            }
            e.message?.contains("ForegroundServiceStartNotAllowedException", true) == true -> {
                logger.severe("Foreground service start not allowed (should not happen with non-expedited work): $e")
            }
            e.message?.contains("CannotPostForegroundServiceNotificationException", true) == true ||
                e.message?.contains("Bad notification for startForeground", true) == true -> {
                logger.severe("Notification posting failed (should not happen with non-expedited work): $e")
            }
            else -> {
                logger.warning("Sync failed: $e")
            }
        }
    }
}
