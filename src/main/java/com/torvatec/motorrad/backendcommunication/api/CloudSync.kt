/*
 * Gives callers a single entry point to cloud sync by resolving its collaborators through Koin and
 * delegating to them. The sync calls take the mode as a string and parse it with
 * SyncMode.fromValue. When parsing yields null, as with an unknown or mistyped value, they fall
 * back to FULL_SYNC. The object is also its own coroutine scope on Dispatchers.IO, which startSync
 * uses to run a sync in the background.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases.AuthorizationUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.DeleteCloudDataUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.SyncManager
import com.torvatec.motorrad.backendcommunication.internal.core.sync.SyncStatusProvider
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.CleanUpUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.SyncFlowSource
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.SyncNetworkApi
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.UserActionUseCase
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.models.sync.SyncItemType
import com.torvatec.motorrad.backendcommunication.models.sync.SyncMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.coroutines.CoroutineContext

/**
 * Entry point for the cloud sync.
 */
object CloudSync : KoinComponent, CoroutineScope {
    private val logger by LoggerFactory.getLogger("CloudSync")

    /**
     * Each collaborator is resolved from Koin only on first use, so a missing definition fails at
     * that call, not when the object loads.
     */
    private val syncManager: SyncManager by inject()
    private val syncStatusProvider: SyncStatusProvider by inject()
    private val userActionUseCase: UserActionUseCase by inject()
    private val deleteCloudDataUseCase: DeleteCloudDataUseCase by inject()
    private val authorizationUseCase: AuthorizationUseCase by inject()
    private val cloudSyncRepository: CloudSyncRepository by inject()
    private val syncFlowSource: SyncFlowSource by inject()
    private val syncNetworkApi: SyncNetworkApi by inject()
    private val cleanUpUseCase: CleanUpUseCase by inject()

    /**
     * The context holds no Job, so coroutines launched here share no parent through this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    fun sourceFlow(): Flow<*> {
        return syncFlowSource()
    }

    /**
     * Only builds the sync for the parsed mode and leaves collecting it to the caller, whereas
     * startSync collects the same call itself.
     */
    fun syncFlow(syncMode: String) =
        syncManager.sync(SyncMode.fromValue(syncMode) ?: SyncMode.FULL_SYNC)

    fun syncChanges(syncMode: String) =
        syncManager.syncChanges(SyncMode.fromValue(syncMode) ?: SyncMode.FULL_SYNC)

    fun syncUpdates(syncMode: String) =
        syncManager.syncUpdates(SyncMode.fromValue(syncMode) ?: SyncMode.FULL_SYNC)

    fun observeStatus() = cloudSyncRepository.observeSyncStatus()

    /**
     *  If it's not obvious: THIS WILL WIPE ALL INFO YOU HAVE ON THE CLOUD.
     */
    suspend fun deleteCloudData() = deleteCloudDataUseCase.deleteAllCloudData()

    fun syncItemStatus(itemType: SyncItemType) =
        syncStatusProvider.getItemStatus(itemType)

    /**
     * Clears the manager with reset and then stops it. Unlike cleanAllInfo, it does not call the
     * repository's cancelSync.
     */
    fun reset() {
        syncManager.reset()
        syncManager.stop()
    }

    /**
     * Start sync
     */
    fun startSync(syncMode: String) {
        // Returns at once while the launched coroutine keeps running on the IO dispatcher.
        launch {
            // collect() with no action drives the sync to completion and discards every emitted
            // value.
            syncManager.sync(SyncMode.fromValue(syncMode) ?: SyncMode.FULL_SYNC).collect()
        }
    }

    /**
     * Cancels the running sync and stops the sync manager.
     */
    suspend fun cleanAllInfo() {
        // cancelSync is awaited before stop is called, so cleanAllInfo returns only after both
        // steps.
        cloudSyncRepository.cancelSync()

        syncManager.stop()
    }

    suspend fun cleanUp() {
        cleanUpUseCase.cleanUp()
    }
}
