/*
 * Syncs recorded tracks between a REST client and a local sync repository (the tracks' own, under
 * their keys). Uploads and deletes call the backend first, then update the repository based on the
 * outcome. On success it counts a finished upload and takes one off the pending uploads. On
 * failure it counts a failed upload. Fetches turn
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

    suspend fun uploadRecordedTrack(
        recordedTrack: RecordedTrack
    ): Result<RecordedTrack> {
        return runCatching {
            // Tracks that already carry a backend id are updated, all others are added
            val result = if (!recordedTrack.itemId.isNullOrEmpty()) {
                restApiClient.updateRecordedTrack(recordedTrack)
            } else {
                // New tracks drop version, so the add request carries none.
                restApiClient.addRecordedTrack(recordedTrack.copy(version = null))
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

    override suspend fun fetchPage(
        token: String?,
        lastSync: Long
    ): Result<RecordedTrackList> {
        return runCatching {
            val result = restApiClient.getRecordedTracks(token, startedAt = lastSync)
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

    suspend fun fetchItem(
        itemId: String
    ): Result<RecordedTrack> {
        // The client already returns a Result, and fold only turns a thrown exception into a
        // failure.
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

    suspend fun resetPendingUploads() {
        cloudSyncRepository.handleFailedUpload()
    }

    suspend fun onSuccessfulUpload() {
        // The upload is counted before one is taken off the pending uploads.
        cloudSyncRepository.markUploadComplete()
        cloudSyncRepository.clearUploadState()
    }

    suspend fun removeLocalItem(id: Int) {
        cloudSyncRepository.removeItem(id)
    }

    override suspend fun getLastSyncTimestamp(): Long {
        // first() reads one value from the flow and stops collecting.
        return cloudSyncRepository.getLastSyncTimestamp().first()
    }

    override suspend fun saveLastSync(timestamp: Long) {
        cloudSyncRepository.saveLastSync(timestamp)
    }

    internal suspend fun deleteRecordedTrack(
        cloudItem: CloudItem
    ): Result<RecordedTrack> {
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
