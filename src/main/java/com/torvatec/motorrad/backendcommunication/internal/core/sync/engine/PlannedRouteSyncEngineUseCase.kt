/*
 * Adapts planned routes to the generic sync engine contract. Local rows come from the routes
 * repository, deletion markers come from the deleted-objects repository, and cloud records go
 * through PlannedRouteSyncUseCase. Each route may carry a binary segment file that travels
 * separately through AwsApi: it is uploaded before the route record and downloaded after the local
 * row is updated. The shared syncCounters measure progress in file bytes taken from routeFileSize,
 * and a route without a size counts as zero.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.engine

import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.PlannedRouteSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.network.api.AwsApi
import com.torvatec.motorrad.backendcommunication.internal.utils.lazyLogger
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.DeletableObject
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoute
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.DeletedObjectRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.PlannedRouteRepository
import com.torvatec.motorrad.backendcommunication.models.sync.SegmentFile
import syncstate.SyncCounters
import java.util.logging.Logger
import java.util.concurrent.CancellationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

internal class PlannedRouteSyncEngineUseCase(
    private val plannedRouteSyncUseCase: PlannedRouteSyncUseCase,
    private val plannedRoutesRepository: PlannedRouteRepository,
    private val deletedObjectsRepository: DeletedObjectRepository,
    private val awsApi: AwsApi,
    private val networkConfig: NetworkConfig,
) : SyncEngineUseCase<PlannedRoute> {
    private val log: Logger by lazyLogger("PlannedRouteSyncEngineUseCase")

    override fun getLogger() = log

    /**
     * Both size counters are only ever changed through addAndGet; setSyncStatus replaces the
     * instance at each run's start and end.
     */
    private var syncCounters: SyncCounters = SyncCounters()

    override fun getSyncCounters() = syncCounters

    override fun setSyncStatus(status: SyncCounters) {
        syncCounters = status
    }

    override suspend fun markItemSynced(item: CloudItem) {
        addTransferredSize(item as PlannedRoute)
    }

    /**
     * No rows are written here, only bytes counted: routes of 1000 and 2500 bytes plus one with no
     * size raise totalBytes by 3500.
     */
    suspend fun saveItemsToDB(localList: MutableList<PlannedRoute>) {
        // Adds the file sizes of all given routes to the total byte count
        syncCounters.downloadedSize.addAndGet(localList.sumOf { it.routeFileSize ?: 0 })
    }

    override suspend fun getCloudItemsFlow() =
        plannedRouteSyncUseCase.fetchItems(PlannedRouteSyncEngineUseCase::class.simpleName)

    override suspend fun deleteItemFromCloud(item: CloudItem): Result<PlannedRoute> {
        return plannedRouteSyncUseCase.delete(item)
    }

    override suspend fun getDeletedItems(): List<PlannedRoute> {
        // Only planned-route markers are kept, and each becomes a bare PlannedRoute holding just
        // id, itemId (taken from uniqueId) and version.
        return deletedObjectsRepository
            .getItems()
            .filter { it.type == DeletableObject.DeletableObjectType.DeletedPlannedRoute }
            .map { deletedObject ->
                PlannedRoute(id = deletedObject.id, itemId = deletedObject.uniqueId, version = deletedObject.version)
            }
    }

    override suspend fun deleteItemFromDB(item: PlannedRoute): Boolean {
        val deletedCount = plannedRoutesRepository.delete(item)
        // A route whose row is already gone deletes zero rows and so reports false.
        return deletedCount > 0
    }

    override suspend fun deleteItemFromDeletedDB(id: Long): Boolean {
        val deletedCount = deletedObjectsRepository.delete(id)
        return deletedCount > 0
    }

    override suspend fun getObjectFromCloud(itemId: String): Result<PlannedRoute> {
        return plannedRouteSyncUseCase.fetchItem(itemId)
    }

    override suspend fun beginUploadSession(value: Int) {
        plannedRouteSyncUseCase.deleteByStatus(value)
    }

    override suspend fun getNotSyncedItems(): List<PlannedRoute> {
        // Every pending route is logged with its toString on its own line, and the list is
        // returned unchanged.
        val items = plannedRoutesRepository.getNotSyncedPlannedRoutes()
        if (items.isNotEmpty()) {
            val notSyncedItemsMessage =
                "Not synced items [${items.size}]:\n" +
                    items.joinToString(separator = "\n") { it.toString() }
            log.info {
                notSyncedItemsMessage
            }
        } else {
            val noItemsMessage = "No missing synced items found"
            log.info { noItemsMessage }
        }
        return items
    }

    override suspend fun saveItemToCloud(route: PlannedRoute): Result<PlannedRoute> {
        // Working on a copy leaves the caller's route untouched while file fields are filled in.
        var cloudRoute = route.copy()
        val segmentFile: SegmentFile? = plannedRoutesRepository.generateFile(route)
        val byteArray: ByteArray? = segmentFile?.bytes
        val fileName: String? = segmentFile?.name
        // Without a readable segment file, the route record is still uploaded, carrying whatever
        // file name and size it already had.
        if (byteArray == null || fileName == null) {
            log.warning("Could not obtain file for $route")
            return plannedRouteSyncUseCase.upload(cloudRoute)
        } else {
            val body: RequestBody =
                byteArray.toRequestBody(
                    "application/x-protobuf".toMediaTypeOrNull(),
                    0,
                    byteArray.size,
                )
            try {
                // The URL is plain concatenation of baseUrl, "file/" and the file name, so the
                // path only forms correctly when baseUrl ends with a slash.
                val fullUrl = networkConfig.backend.baseUrl + "file/$fileName"
                val result = awsApi.upload(fullUrl, body)
                log.info("Upload result: $result")
                // File name and size are set only after the upload call returns without throwing.
                cloudRoute = cloudRoute.copy(routeFileName = fileName, routeFileSize = byteArray.size)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                log.warning("Could not upload track $fileName: ${e.message}")
                return Result.failure(e)
            }
            return plannedRouteSyncUseCase.upload(cloudRoute)
        }
    }

    override suspend fun saveToDB(localDestination: PlannedRoute, cloudSource: PlannedRoute?): Boolean {
        val localId = cloudSource?.id ?: 0L
        val cloudToLocal =
            localDestination.copy(
                id = localId,
                createdTimestamp = localDestination.createdTimestamp ?: System.currentTimeMillis(),
                isSynced = true,
            )
        var shouldApplyRemoteChanges: Boolean
        val affectedRows = plannedRoutesRepository.update(cloudToLocal)
        val fileName = localDestination.routeFileName
        // The file is fetched only when exactly one row was updated and the incoming file name is
        // set and differs from the local one. If the names match, the row stays updated but false
        // is returned.
        if (affectedRows == 1 && fileName != null && fileName != cloudSource?.routeFileName) {
            val fullUrl = networkConfig.backend.baseUrl + "file"
            val fileResponse: ResponseBody? =
                try {
                    awsApi.download(fullUrl, fileName)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    log.warning("Could not download track $fileName: ${e.message}")
                    null
                }
            if (fileResponse == null) {
                shouldApplyRemoteChanges = false
            } else {
                // A route without an itemId, or with no stored row for that itemId, ends the sync
                // of this item with false even though the row update already ran.
                val localItemId = localDestination.itemId ?: return false.also { fileResponse.close() }
                val storedRoute = plannedRoutesRepository.getPlannedRoute(localItemId)
                    ?: return false.also { fileResponse.close() }
                // The id is taken from the stored row so that saveFile addresses the actual local
                // row, not the id derived from cloudSource.
                val cloudToLocalWithId = cloudToLocal.copy(id = storedRoute.id)
                val saveSuccess =
                    plannedRoutesRepository.updateFile(
                        cloudToLocalWithId,
                        fileResponse.byteStream(),
                    )
                shouldApplyRemoteChanges = saveSuccess
            }
        } else {
            shouldApplyRemoteChanges = false
        }
        return shouldApplyRemoteChanges
    }

    private fun addTransferredSize(item: PlannedRoute) {
        val fileSize = item.routeFileSize ?: 0
        syncCounters.uploadedSize.addAndGet(fileSize)
    }

    /**
     * A route with no file name produces a successful null body, which ends in false without any
     * network call.
     */
    private suspend fun downloadFile(route: PlannedRoute): Boolean {
        val downloadResult: Result<ResponseBody?> =
            try {
                val filename = route.routeFileName
                val fullUrl = networkConfig.backend.baseUrl + "file"
                Result.success(if (filename == null) null else awsApi.download(fullUrl, filename))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        // A failed download returns false without a warning; only a missing body is logged
        if (downloadResult.isSuccess) {
            val fileResponse = downloadResult.getOrNull()
            if (fileResponse != null) {
                return plannedRoutesRepository.updateFile(route, fileResponse.byteStream())
            }
            log.warning("Could not download track ${route.routeFileName}: ${downloadResult.exceptionOrNull()?.message}")
        }
        return false
    }

    suspend fun downloadFilesWithEmptyEndpoints(): Boolean {
        var hasErrors = false
        // Every stored route is tried even after a failure, so one bad file does not stop the
        // rest. Cancellation is checked before each download, and an empty repository yields true.
        for (item in plannedRoutesRepository.getPlannedRouteWithoutPoints()) {
            coroutineContext.ensureActive()

            val fileDownloadSucceeded = downloadFile(item)
            if (!fileDownloadSucceeded) {
                hasErrors = true
            }
        }
        // The result is true only when every route's download and save succeeded.
        return !hasErrors
    }
}
