/*
 * Syncs planned routes between the local sync repository and the REST backend. It fetches route
 * lists and single routes, uploads new or changed routes and deletes routes remotely. Every
 * network call is wrapped so that a thrown exception comes back as Result.failure instead of
 * escaping. After an upload or delete, success marks items uploaded and updates sync state, while
 * a failed result or a thrown exception reports a sync failure. Fetch bookkeeping, such as
 * completion, failure and the last-sync timestamp, passes straight to the repository.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.api

import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.internal.utils.errorMessage
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoute
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoutesList
import java.util.logging.Logger
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

internal class PlannedRouteSyncUseCase(
    private val restApiClient: RestApiClient,
    private val cloudSyncRepository: CloudSyncRepository
) : CloudSyncUseCase {

    private val logger: Logger by LoggerFactory.lazyLogger("PlannedRouteSyncUseCase")

    override suspend fun fetchPage(
        source: String?,
        startedAt: Long
    ): Result<PlannedRoutesList> = try {
        restApiClient.getPlannedRoutes(nextToken = source, startedAt = startedAt).let { result ->
            if (result.isSuccess) {
                // A successful result holding null still becomes a failure, using its exception if
                // there is one or else a generic Throwable, so callers never get success with no
                // list.
                result.getOrNull()?.let { Result.success(it) }
                    ?: Result.failure(result.exceptionOrNull() ?: Throwable("download empty planned routes list"))
            } else {
                Result.failure(result.exceptionOrNull() ?: Throwable("download planned routes failed"))
            }
        }
    } catch (t: Throwable) {
        Result.failure(t)
    }

    override suspend fun onFetchCompleted() = cloudSyncRepository.onFetchCompleted()

    override suspend fun onFetchFailed() = cloudSyncRepository.onFetchFailed()

    override suspend fun saveLastSync(createdAt: Long) = cloudSyncRepository.saveLastSync(createdAt)

    /**
     * Takes only the first value emitted by the observed last-sync flow, suspending until the
     * repository emits once.
     */
    override suspend fun getLastSyncTimestamp(): Long = cloudSyncRepository.getLastSyncTimestamp().first()

    suspend fun deleteByStatus(status: Int) = cloudSyncRepository.removeItem(status)

    suspend fun delete(item: CloudItem): Result<PlannedRoute> = try {
        // The delete request only carries the item id and its version
        PlannedRoute(itemId = item.itemId, version = item.version).let { route ->
            restApiClient.deletePlannedRoute(route).also { result ->
                logger.info("PlannedRoute DELETE from cloud = [ $result ] - request = [ $route ]")
                // Deletes drive the same repository bookkeeping as uploads, so a remote delete
                // counts as an upload for sync state.
                if (result.isSuccess) onSuccessfulUpload() else onSyncFailure()
            }
        }
    } catch (t: Throwable) {
        // Unlike the fetch methods, a thrown exception here also reports a sync failure before
        // being returned.
        onSyncFailure()
        Result.failure(t)
    }

    suspend fun fetchItem(itemId: String): Result<PlannedRoute> = try {
        restApiClient.getPlannedRoute(itemId)
    } catch (t: Throwable) {
        Result.failure(t)
    }

    suspend fun onSyncFailure() = cloudSyncRepository.handleFailedUpload()

    /**
     * Runs after any successful upload or delete: items are marked uploaded first, then sync state
     * is updated.
     */
    suspend fun onSuccessfulUpload() {
        cloudSyncRepository.markUploadComplete()
        cloudSyncRepository.clearUploadState()
    }

    suspend fun upload(route: PlannedRoute): Result<PlannedRoute> = try {
        (if (route.itemId.isNullOrEmpty()) {
            route
                .copy(version = null, deleted = null).let { newRoute ->
                    logger.info("PlannedRoute to be added = ${Json.encodeToString(PlannedRoute.serializer(), newRoute)}")
                    restApiClient.addPlannedRoute(newRoute)
                }
        } else {
            route.copy(deleted = null).let { updatedRoute ->
                logger.info("PlannedRoute to be uploaded = ${Json.encodeToString(PlannedRoute.serializer(), updatedRoute)}")
                restApiClient.updatePlannedRoute(updatedRoute)
            }
        }).also { result ->
            if (result.isSuccess) {
                logger.info("result successful")
                onSuccessfulUpload()
            } else {
                logger.info("result failure = [ ${result.errorMessage()} ]")
                onSyncFailure()
            }
        }
    } catch (t: Throwable) {
        // Exceptions from building, logging or sending the request all end here and are counted as
        // sync failures.
        onSyncFailure()
        Result.failure(t)
    }

}
