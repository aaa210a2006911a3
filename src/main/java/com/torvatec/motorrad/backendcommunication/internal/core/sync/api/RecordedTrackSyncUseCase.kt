/*
 * Syncs recorded tracks between a REST client and a local sync repository. Uploads and deletes
 * call the backend first, then update the repository based on the outcome. On success it waits for
 * local sync and then clears uploaded items. On failure it resets pending uploads. Fetches turn
 * thrown exceptions into failed Results, and the bookkeeping calls pass straight through to the
 * repository.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.api

import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackList
import kotlinx.coroutines.flow.first

internal class RecordedTrackSyncUseCase(
    private val restApiClient: RestApiClient,
    private val cloudSyncRepository: CloudSyncRepository
) : CloudSyncUseCase {

    override suspend fun uploadRecordedTrack(
        recordedTrack: RecordedTrack
    ): Result<Unit> {
        return runCatching {
            // Tracks that already carry a backend id are updated, all others are added
            val result = if (!recordedTrack.itemId.isNullOrEmpty()) {
                // The copy sets filePath to null, so the request never carries the local file path
                // and the caller's track is left unchanged.
                restApiClient.updateRecordedTrack(recordedTrack.copy(filePath = null))
            } else {
                // New tracks also drop version, so the add request carries neither a file path nor
                // a version.
                restApiClient.addRecordedTrack(recordedTrack.copy(filePath = null, version = null))
            }
            if (result.isSuccess) {
                onSuccessfulUpload()
            } else {
                // A failed Result and a thrown exception both reach resetPendingUploads, so every
                // unsuccessful path resets pending state.
                resetPendingUploads()
            }
            result
        }.getOrElse {
            // If onSuccessfulUpload or resetPendingUploads throws inside the block,
            // resetPendingUploads runs here a second time.
            resetPendingUploads()
            Result.failure(it)
        }
    }

    override suspend fun fetchItems(
        token: String?,
        lastSync: Long
    ): Result<RecordedTrackList> {
        return runCatching {
            val result = restApiClient.getRecordedTracks(token, lastSync = lastSync)
            if (result.isSuccess) {
                val list = result.getOrNull()
                // A success whose payload is null becomes a failure; exceptionOrNull is always
                // null on a success, so the empty-list message is the one used.
                if (list != null) {
                    Result.success(list)
                } else {
                    Result.failure(
                        result.exceptionOrNull() ?: Throwable("download empty recorded tracks list")
                    )
                }
            } else {
                Result.failure(
                    result.exceptionOrNull() ?: Throwable("download recorded tracks failed")
                )
            }
        }.fold(
            onSuccess = { it },
            onFailure = { Result.failure(it) }
        )
    }

    override suspend fun fetchItem(
        itemId: String?
    ): Result<RecordedTrack> {
        // The client already returns a Result, and fold only turns a thrown exception into a
        // failure; a null itemId is passed through unchecked.
        return runCatching { restApiClient.getRecordedTrack(itemId) }
            .fold(
                onSuccess = { it },
                onFailure = { Result.failure(it) }
            )
    }

    override suspend fun onFetchCompleted() {
        cloudSyncRepository.onFetchCompleted()
    }

    override suspend fun onFetchFailed() {
        cloudSyncRepository.onFetchFailed()
    }

    override suspend fun resetPendingUploads() {
        cloudSyncRepository.resetPendingUploads()
    }

    override suspend fun onSuccessfulUpload() {
        // Clearing happens only after awaitLocalSync returns.
        cloudSyncRepository.awaitLocalSync()
        cloudSyncRepository.clearUploaded()
    }

    override suspend fun removeLocalItem(id: Int) {
        cloudSyncRepository.removeLocalItem(id)
    }

    override suspend fun getLastSyncTimestamp(): Long {
        // first() reads one value from the flow and stops collecting.
        return cloudSyncRepository.lastSyncFlow().first()
    }

    override suspend fun saveLastSync(timestamp: Long) {
        cloudSyncRepository.saveLastSync(timestamp)
    }

    internal suspend fun deleteRecordedTrack(
        cloudItem: CloudItem
    ): Result<Unit> {
        return runCatching {
            // The delete request is built from only the id and version; all other fields keep
            // their defaults.
            val recordedTrack = RecordedTrack(itemId = cloudItem.itemId, version = cloudItem.version)
            val result = restApiClient.deleteRecordedTrack(recordedTrack)
            if (result.isSuccess) {
                onSuccessfulUpload()
            } else {
                resetPendingUploads()
            }
            result
        }.getOrElse {
            resetPendingUploads()
            Result.failure(it)
        }
    }
}
