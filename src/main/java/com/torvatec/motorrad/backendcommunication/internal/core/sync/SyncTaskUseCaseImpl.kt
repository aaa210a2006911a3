/*
 * Schedules cloud sync jobs with WorkManager and reports their progress as flows of Unit. Each
 * start method goes through checkIfDataWasErased, which reads the current blocked flag from
 * blockSyncUseCase. Only when sync is not blocked does it enqueue one-time work under a fixed
 * unique name and then watch that name's WorkInfo list, turning each update into Unit or an
 * exception through checkWorkInfos. The init block keeps watching the same blocked flag for as
 * long as the scope lives, so any later true value cancels all named work.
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
import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases.CustomerInfoUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases.LogoutUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.CleanUpUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.UserActionUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager.SyncBikesWork
import com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager.SyncPlacesWork
import com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager.SyncPlannedRoutesWork
import com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager.SyncRecordedTrackPicturesWork
import com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager.SyncRecordedTracksWork
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.models.sync.SyncMode
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own CoroutineScope on the injected coroutineContext, so the init collector and the
 * flowOn in checkIfDataWasErased both run there, and cancelling that context ends the blocked-flag
 * watch.
 */
class SyncTaskUseCaseImpl constructor(
    private val networkConfig: NetworkConfig,
    private val userActionUseCase: UserActionUseCase,
    private val cleanUpUseCase: CleanUpUseCase,
    private val workManager: WorkManager,
    private val blockSyncUseCase: BlockSyncUseCase,
    override val coroutineContext: CoroutineContext,
) : SyncManager, CoroutineScope, org.koin.standalone.KoinComponent {
    private val logger: Logger by LoggerFactory("SyncTaskUseCaseImpl")

    init {
        // Cancels all running sync work as soon as sync gets blocked.
        launch(coroutineContext) {
            // collect keeps this coroutine running until coroutineContext is cancelled, and every
            // true value it receives leads to cancelAllSyncWork.
            blockSyncUseCase.syncBlocked.collect(DataErasedCollector(impl = this@SyncTaskUseCaseImpl))
        }
    }

    /**
     * The three requests run in order: bikes, then recorded tracks, then track pictures, each
     * starting only after the one before succeeds; under WorkManager chaining a failed or
     * cancelled step marks the steps after it the same way.
     */
    private fun startSyncBikesWithTracksTask(mode: SyncMode): Flow<Unit> {
        // Each request needs a connected network and ignores battery and charging. It retries with
        // exponential backoff from BACKOFF_DELAY_MILLIS, so the delays are 10 s, 20 s, 40 s and so
        // on. It gets the mode's enum name as input data under FULL_SYNC.
        val bikesRequest = OneTimeWorkRequest.Builder(SyncBikesWork::class.java)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build()
            )
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf(FULL_SYNC to mode.name))
            .build()
        val recordedTracksRequest = OneTimeWorkRequest.Builder(SyncRecordedTracksWork::class.java)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build()
            )
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf(FULL_SYNC to mode.name))
            .build()
        val recordedTrackPicturesRequest = OneTimeWorkRequest.Builder(SyncRecordedTrackPicturesWork::class.java)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build()
            )
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf(FULL_SYNC to mode.name))
            .build()
        // APPEND_OR_REPLACE queues this chain behind any unfinished chain with the same name, and
        // replaces that chain if it has failed or been cancelled, so one earlier failure does not
        // block later syncs.
        workManager.beginUniqueWork(CLOUD_BIKE_AND_TRACKS_SYNC_TASK, ExistingWorkPolicy.APPEND_OR_REPLACE, bikesRequest)
            .then(recordedTracksRequest)
            .then(recordedTrackPicturesRequest)
            .enqueue()
        // Emits the whole WorkInfo list for the unique name on every state change and does not
        // complete on its own, so the caller's collection decides how long the watch lasts.
        return workManager.getWorkInfosForUniqueWorkFlow(CLOUD_BIKE_AND_TRACKS_SYNC_TASK)
            .filterNotNull()
            .map { workInfos -> checkWorkInfos(workInfos) }
    }

    /**
     * Returns Unit when no entry is FAILED or CANCELLED, so states [SUCCEEDED, RUNNING, ENQUEUED]
     * pass; [SUCCEEDED, FAILED] throws IllegalStateException, which ends the flow with an error.
     */
    private fun checkWorkInfos(workInfos: List<WorkInfo>) {
        // The array is spread into the vararg helper; an empty list has no matching state and
        // passes.
        val states = workInfos.map { it.state }.toTypedArray()
        // A failed or cancelled worker ends the whole sync.
        check(!anyStateMatch(WorkInfo.State.FAILED, *states) && !anyStateMatch(WorkInfo.State.CANCELLED, *states)) {
            "Cloud sync work did not succeed"
        }
    }

    /**
     * The blocked flag is read, and the block with its enqueue call is run, only when the returned
     * flow is collected, not when a start method is called; each new collection reads the flag
     * again and enqueues again.
     */
    private inline fun checkIfDataWasErased(crossinline block: suspend () -> Flow<Unit>): Flow<Unit> =
        flow {
            // A single value, so flatMapConcat runs the block at most once per collection.
            emit(isSyncBlocked())
        }.flatMapConcat { blocked ->
            // Nothing is synced while sync is blocked.
            if (blocked) emptyFlow() else block()
        }.catch { error ->
            logger.log(Level.WARNING, "Cloud sync failed", error)
            // Rethrown after logging, so collectors still get the failure, such as the
            // IllegalStateException from checkWorkInfos.
            throw error
        }.flowOn(coroutineContext)

    /**
     * Here "all" means the bikes, recorded tracks and track pictures chain; places and planned
     * routes have their own start methods.
     */
    override fun startSyncAll(syncMode: SyncMode): Flow<Unit> {
        return checkIfDataWasErased { startSyncBikesWithTracksTask(syncMode) }
    }

    /**
     * Same pattern as the other start methods, with one request under CLOUD_PLACES_SYNC_TASK;
     * unlike them, it is not an override.
     */
    fun startSyncPlacesTask(syncMode: SyncMode): Flow<Unit> {
        return checkIfDataWasErased {
            val request = OneTimeWorkRequest.Builder(SyncPlacesWork::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(false)
                        .setRequiresCharging(false)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .setInputData(workDataOf(FULL_SYNC to syncMode.name))
                .build()
            // A single request follows the same rule as the chain: it is appended behind
            // unfinished work with the same name, or replaces that work if it failed or was
            // cancelled.
            workManager.enqueueUniqueWork(CLOUD_PLACES_SYNC_TASK, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
            workManager.getWorkInfosForUniqueWorkFlow(CLOUD_PLACES_SYNC_TASK)
                .filterNotNull()
                .map { workInfos -> checkWorkInfos(workInfos) }
        }
    }

    /**
     * Enqueues a recorded-tracks request on its own, under a different unique name from the
     * chained one in startSyncAll, so the two are observed and replaced separately.
     */
    override fun startSyncRecordedTracksTask(syncMode: SyncMode): Flow<Unit> {
        return checkIfDataWasErased {
            val request = OneTimeWorkRequest.Builder(SyncRecordedTracksWork::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(false)
                        .setRequiresCharging(false)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .setInputData(workDataOf(FULL_SYNC to syncMode.name))
                .build()
            workManager.enqueueUniqueWork(CLOUD_RECORDED_TRACKS_SYNC_TASK, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
            workManager.getWorkInfosForUniqueWorkFlow(CLOUD_RECORDED_TRACKS_SYNC_TASK)
                .filterNotNull()
                .map { workInfos -> checkWorkInfos(workInfos) }
        }
    }

    /**
     * Enqueues planned-route sync as a single request under CLOUD_PLANNED_ROUTES_SYNC_TASK and
     * watches that name's WorkInfo list.
     */
    override fun startSyncPlannedRoutesTask(syncMode: SyncMode): Flow<Unit> {
        return checkIfDataWasErased {
            val request = OneTimeWorkRequest.Builder(SyncPlannedRoutesWork::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(false)
                        .setRequiresCharging(false)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .setInputData(workDataOf(FULL_SYNC to syncMode.name))
                .build()
            workManager.enqueueUniqueWork(CLOUD_PLANNED_ROUTES_SYNC_TASK, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
            workManager.getWorkInfosForUniqueWorkFlow(CLOUD_PLANNED_ROUTES_SYNC_TASK)
                .filterNotNull()
                .map { workInfos -> checkWorkInfos(workInfos) }
        }
    }

    private suspend fun cleanUpCloudInfo() {
        cleanUpUseCase.cleanUpBikes()
        cleanUpUseCase.cleanUpPlaces()
        cleanUpUseCase.cleanUpRecordedTracks()
        cleanUpUseCase.cleanUpPlannedRoutes()
    }

    /**
     * Reads the flag at the moment of collection; if sync is blocked later, the init collector
     * cancels work that is already enqueued.
     */
    private fun isSyncBlocked(): Boolean = blockSyncUseCase.syncBlocked.value

    /**
     * Cancelling a unique name also cancels the work appended under it. pruneWork then removes
     * finished records that have no unfinished dependents, so later observers stop seeing old
     * FAILED or CANCELLED entries.
     */
    override fun cancelAllSyncWork() {
        workManager.cancelUniqueWork(CLOUD_BIKES_SYNC_TASK)
        workManager.cancelUniqueWork(CLOUD_PLACES_SYNC_TASK)
        workManager.cancelUniqueWork(CLOUD_RECORDED_TRACKS_SYNC_TASK)
        workManager.cancelUniqueWork(CLOUD_RECORDED_TRACK_PICTURES_SYNC_TASK)
        workManager.cancelUniqueWork(CLOUD_PLANNED_ROUTES_SYNC_TASK)
        workManager.cancelUniqueWork(CLOUD_BIKE_AND_TRACKS_SYNC_TASK)
        workManager.pruneWork()
    }

    /**
     * Only clears the flag and enqueues nothing, so sync starts again only when a start flow is
     * collected.
     */
    override fun unblockSync() {
        blockSyncUseCase.setSyncBlocked(false)
    }

    /**
     * Both use cases are resolved lazily when this runs; the customer id, or an empty string when
     * there is none, is then passed to logout.
     */
    suspend fun logout() {
        val customerInfoUseCase: CustomerInfoUseCase by lazy {
            getKoin().get<CustomerInfoUseCase>()
        }
        val logoutUseCase: LogoutUseCase by lazy {
            getKoin().get<LogoutUseCase>()
        }
        val customerId = customerInfoUseCase.getCustomerId() ?: ""
        logoutUseCase.logout(customerId)
    }

    /**
     * BACKOFF_DELAY_MILLIS is the first retry delay in milliseconds; FULL_SYNC is the input-data
     * key that carries the mode name.
     */
    private companion object {
        const val CLOUD_BIKES_SYNC_TASK = "cloud_bikes_sync_task"
        const val CLOUD_PLACES_SYNC_TASK = "cloud_places_sync_task"
        const val CLOUD_RECORDED_TRACKS_SYNC_TASK = "cloud_recorded_tracks_sync_task"
        const val CLOUD_RECORDED_TRACK_PICTURES_SYNC_TASK = "cloud_recorded_track_pictures_sync_task"
        const val CLOUD_PLANNED_ROUTES_SYNC_TASK = "cloud_planned_routes_sync_task"
        const val CLOUD_BIKE_AND_TRACKS_SYNC_TASK = "cloud_bike_and_tracks_sync_task"
        const val FULL_SYNC = "FULL_SYNC"
        const val BACKOFF_DELAY_MILLIS = 10000L
    }
}

private fun allStatesMatch(state: WorkInfo.State, vararg states: WorkInfo.State) =
    states.all { it == state }

/**
 * True when at least one entry in states equals state; false when states is empty.
 */
private fun anyStateMatch(state: WorkInfo.State, vararg states: WorkInfo.State) =
    states.any { it == state }
