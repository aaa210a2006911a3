/*
 * Syncs recorded-track pictures with the backend. Pages and single items are fetched through
 * RestApiClient, which also receives adds, updates and deletes. Each outcome is reported to
 * CloudSyncRepository (the pictures' own, under their keys), which also stores the last-sync
 * timestamp and the count of pending uploads.
 * Uploads and deletes share the same success and failure hooks.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.api

import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.PicturesList
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
import kotlinx.coroutines.flow.first

internal class RecordedTrackPictureSyncUseCase(
    private val restApiClient: RestApiClient,
    private val cloudSyncRepository: CloudSyncRepository
) : CloudSyncUseCase {
    /**
     * The client already returns a Result. mapCatching unwraps it, so a thrown exception and a
     * failed inner Result both end as one flat failure. When no exception is available, a generic
     * Throwable is used instead.
     */
    override suspend fun fetchPage(token: String?, startedAt: Long): Result<PicturesList> =
        runCatching {
            restApiClient.getRecordedTrackPictures(nextToken = token, startedAt = startedAt)
        }.mapCatching { result ->
            result.getOrNull() ?: kotlin.run {
                throw result.exceptionOrNull() ?: Throwable("download pictures failed")
            }
        }
    override suspend fun onFetchFailed() = cloudSyncRepository.onFetchFailed()
    override suspend fun onFetchCompleted() = cloudSyncRepository.onFetchCompleted()

    // Failures of the call itself are returned as a failed result instead of a nested one
    suspend fun fetchItem(id: String) = runCatching {
        restApiClient.getRecordedTrackPicture(id)
    }.getOrElse { Result.failure(it) }

    override suspend fun getLastSyncTimestamp() =
        cloudSyncRepository.getLastSyncTimestamp().first()

    override suspend fun saveLastSync(timestamp: Long) =
        cloudSyncRepository.saveLastSync(timestamp)

    suspend fun deleteRemotePicture(item: CloudItem) =
        try {
            // Only the id and version of the cloud item are sent to the delete call.
            val picture = RecordedTrackPicture(
                itemId = item.itemId,
                version = item.version
            )

            val result = restApiClient.deleteRecordedTrackPicture(picture)

            if (result.isSuccess) {
                onSuccessfulUpload()
            } else {
                onFailedUpload()
            }

            result
        } catch (e: Throwable) {
            onFailedUpload()
            Result.failure(e)
        }

    suspend fun trimPictureCache(count: Int) = cloudSyncRepository.removeItem(count)

    suspend fun uploadPicture(picture: RecordedTrackPicture): Result<RecordedTrackPicture> {
        return try {
            // A null or empty itemId marks a picture the backend has not stored yet, so it is
            // added with its version cleared. Otherwise it is updated with its version kept.
            val result = if (picture.itemId.isNullOrEmpty()) {
                restApiClient.addRecordedTrackPicture(picture.copy(version = null))
            } else {
                restApiClient.updateRecordedTrackPicture(picture)
            }

            if (result.isSuccess) {
                onSuccessfulUpload()
            } else {
                onFailedUpload()
            }

            result
        } catch (e: Throwable) {
            onFailedUpload()
            Result.failure(e)
        }
    }

    /**
     * Every success counts a finished upload and takes one off the pending uploads. A failure
     * only counts a failed one.
     */
    suspend fun onSuccessfulUpload() {
        cloudSyncRepository.markUploadComplete()
        cloudSyncRepository.clearUploadState()
    }

    suspend fun onFailedUpload() {
        cloudSyncRepository.handleFailedUpload()
    }
}
