/*
 * Sends places to a REST backend and pulls place changes back, recording each outcome in a sync
 * repository. Uploads and deletes go through restApiClient. A success calls onSuccessfulUpload,
 * while an unsuccessful response or a thrown error calls recordFailure, and the response is handed
 * back to the caller. The download side reads and stores a last-sync timestamp, fetches places
 * changed since a given time, and reports completion or failure to the repository. Errors thrown
 * by the client are caught and returned as Result.failure instead of propagating.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.api

import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.Place
import com.torvatec.motorrad.backendcommunication.models.sync.PlaceList
import kotlinx.coroutines.flow.first

internal class PlaceSyncUseCase(
    private val restApiClient: RestApiClient,
    private val cloudSyncRepository: CloudSyncRepository,
) : CloudSyncUseCase {
    // UPLOAD --------------------------------------------------------------------------------------
    @Suppress("TooGenericExceptionCaught")
    suspend fun upload(place: Place) =
        try {
            // A non-empty itemId routes to update, while a null or empty one routes to add.
            val response =
                if (!place.itemId.isNullOrEmpty()) {
                    // deleted is cleared so the update request never carries that flag.
                    restApiClient.updatePlace(place.copy(deleted = null))
                } else {
                    // New places go out with neither deleted nor version set.
                    restApiClient.addPlace(place.copy(deleted = null, version = null))
                }
            if (response.isSuccess) {
                onSuccessfulUpload()
            } else {
                recordFailure()
            }
            // The client's Result is returned unchanged on both branches, and only the repository
            // bookkeeping differs.
            response
        } catch (throwable: Throwable) {
            // Thrown errors are counted like unsuccessful responses, so callers always get a
            // Result.
            recordFailure()
            Result.failure(throwable)
        }

    @Suppress("TooGenericExceptionCaught")
    suspend fun delete(item: CloudItem) =
        try {
            // Only itemId and version are copied into the request, and other Place fields keep
            // their defaults.
            val response = restApiClient.deletePlace(Place(itemId = item.itemId, version = item.version))
            if (response.isSuccess) {
                onSuccessfulUpload()
            } else {
                recordFailure()
            }
            response
        } catch (throwable: Throwable) {
            recordFailure()
            Result.failure(throwable)
        }

    suspend fun recordFailure() = cloudSyncRepository.handleFailedUpload()

    /**
     * Both upload and delete call this, so a successful delete also runs removeQueuedPlace.
     */
    suspend fun onSuccessfulUpload() {
        cloudSyncRepository.markUploadComplete()
        cloudSyncRepository.clearUploadState()
    }

    suspend fun discardOldest(count: Int) = cloudSyncRepository.removeItem(count)

    // DOWNLOAD ------------------------------------------------------------------------------------
    override suspend fun getLastSyncTimestamp(): Long = cloudSyncRepository.getLastSyncTimestamp().first()

    override suspend fun saveLastSync(timestamp: Long) = cloudSyncRepository.saveLastSync(timestamp)

    override suspend fun onFetchCompleted() = cloudSyncRepository.onFetchCompleted()

    override suspend fun fetchPage(
        token: String?,
        since: Long,
    ): Result<PlaceList> =
        try {
            val result: Result<PlaceList> = restApiClient.getPlaces(token, startedAt = since)
            if (result.isSuccess) {
                // A successful Result holding null becomes a failure, so fetchData never reports
                // success without a list.
                result.getOrNull()?.let { Result.success(it) }
                    ?: Result.failure(result.exceptionOrNull() ?: Throwable("download empty places list"))
            } else {
                Result.failure(result.exceptionOrNull() ?: Throwable("download places failed"))
            }
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }

    override suspend fun onFetchFailed() = cloudSyncRepository.onFetchFailed()

    @Suppress("TooGenericExceptionCaught")
    suspend fun fetchItem(itemId: String): Result<Place?> =
        try {
            // The client's Result<Place?> passes through as is, and only thrown errors are
            // converted.
            restApiClient.getPlace(itemId)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
}
