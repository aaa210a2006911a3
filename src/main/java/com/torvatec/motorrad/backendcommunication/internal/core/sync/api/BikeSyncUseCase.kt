/*
 * Moves bikes between the backend REST client and the cloud sync repository: it fetches pages of
 * bikes and single bikes, and adds, updates or deletes one bike at a time. Each add, update or
 * delete reports its outcome to the repository, as a completed upload on success or a failed one
 * otherwise. The sync bookkeeping calls pass straight through to the repository.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.api

import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import com.torvatec.motorrad.backendcommunication.models.sync.BikeList
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import kotlinx.coroutines.flow.first

internal class BikeSyncUseCase(
    private val restApiClient: RestApiClient,
    private val cloudSyncRepository: CloudSyncRepository,
) : CloudSyncUseCase {

    override suspend fun saveLastSync(cursor: Long) = cloudSyncRepository.saveLastSync(cursor)

    override suspend fun onFetchCompleted() = cloudSyncRepository.onFetchCompleted()

    override suspend fun onFetchFailed() = cloudSyncRepository.onFetchFailed()

    /**
     * Takes only the first value the repository's timestamp flow emits, suspending until one
     * arrives.
     */
    override suspend fun getLastSyncTimestamp(): Long = cloudSyncRepository.getLastSyncTimestamp().first()

    suspend fun deleteBike(bike: CloudItem): Result<Bike> {
        // Only the item id and version are sent for a delete; this local shadows the parameter.
        val bike = Bike(itemId = bike.itemId, version = bike.version)
        runCatching {
            val result = restApiClient.deleteBike(bike)
            if (result.isSuccess) onSuccessfulUpload() else handleFailedUpload()
            return result
        }.getOrElse {
            handleFailedUpload()
            return Result.failure(it)
        }
    }

    suspend fun uploadBike(bike: Bike): Result<Bike?> {

        runCatching {
            // Bikes without an item id are new on the backend and get added, the others updated
            val result = if (bike.itemId.isNullOrEmpty()) {
                // New bikes are sent without image or version.
                restApiClient.addBike(bike.copy(version = null))
            } else {
                // Updates keep the version but drop the image and creation time.
                restApiClient.updateBike(bike)
            }

            if (result.isSuccess) onSuccessfulUpload() else handleFailedUpload()
            return result
        }.getOrElse {
            handleFailedUpload()
            return Result.failure(it)
        }
    }

    override suspend fun fetchPage(cursor: String?, limit: Long): Result<BikeList> {
        runCatching {
            val result = restApiClient.getBikes(cursor, startedAt = limit)
            return if (result.isSuccess) {
                // A success with a null list becomes a failure carrying the fixed empty-list
                // message.
                result.getOrNull()?.let { bikeList ->
                    Result.success(bikeList)
                } ?: Result.failure(result.exceptionOrNull() ?: Throwable("download empty bikes list"))
            } else Result.failure(result.exceptionOrNull() ?: Throwable("download bikes failed"))
        }.getOrElse { return Result.failure(it) }
    }

    suspend fun fetchItem(itemId: String) =
        runCatching { restApiClient.getBike(itemId) }.getOrElse { Result.failure(it) }

    suspend fun handleFailedUpload() {
        cloudSyncRepository.handleFailedUpload()
    }

    suspend fun onSuccessfulUpload() {
        // The upload is marked complete before its state is cleared.
        cloudSyncRepository.markUploadComplete()
        cloudSyncRepository.clearUploadState()
    }

    suspend fun removeItem(index: Int) {
        cloudSyncRepository.removeItem(index)
    }
}
