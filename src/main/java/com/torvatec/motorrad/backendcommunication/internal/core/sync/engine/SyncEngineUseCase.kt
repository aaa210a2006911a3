/*
 * Defines a sync engine contract whose default methods drive downloads from and uploads to a cloud
 * store, while implementers supply the item-level storage and network calls. Each high-level run
 * first installs fresh SyncCounters tagged with a SyncMode. As items are handled it adds to the
 * total and bumps the uploaded counter, and at the end it resets the counters to a default
 * instance. Failures whose message holds "409" go through getObjectFromCloud, and the resolved item
 * is stored locally. Each run reports one Boolean, which turns false as soon as any single item
 * fails.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.engine

import com.torvatec.motorrad.backendcommunication.internal.utils.errorMessage
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.SyncMode
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import syncstate.SyncCounters

interface SyncEngineUseCase<T : CloudItem> : KoinComponent {
    // Logger
    fun getLogger(): Logger
    
    // Status and counters
    fun getSyncCounters(): SyncCounters
    fun setSyncStatus(status: SyncCounters)
    /**
     * A default SyncCounters drops the mode and all counts, so every high-level run calls this on
     * exit and the next run starts from zero.
     */
    suspend fun resetSyncStatus() {
        setSyncStatus(SyncCounters())
    }
    
    // Failures whose message contains "409" are treated as conflicts
    fun isConflictException(result: Result<*>): Boolean {
        // A success or an exception without a message gives false; a failure whose message is
        // "HTTP 409 Conflict" gives true.
        val message = result.exceptionOrNull()?.message
        return message != null && message.contains("409")
    }
    
    // Data operations
    suspend fun getCloudItemsFlow(): Flow<List<CloudItem>>
    suspend fun saveToDB(item: T, originalItem: T? = null): Boolean
    suspend fun saveItemToCloud(item: T): Result<T?>
    suspend fun deleteItemFromCloud(item: CloudItem): Result<*>
    
    // Download specific operations
    suspend fun deleteItemFromDB(item: T): Boolean
    /**
     * Downloads are counted on the uploaded counter as well, which is why countDownloadedItems
     * reads that same counter by default.
     */
    suspend fun markItemSynced(item: CloudItem) {
        getSyncCounters().uploaded.incrementAndGet()
    }
    suspend fun applyRemoteChanges(): Boolean = true
    
    // Upload specific operations
    suspend fun getDeletedItems(): List<T>
    suspend fun getNotSyncedItems(): List<T>
    
    // Optional hooks
    suspend fun countDownloadedItems(): Int = getSyncCounters().uploaded.get()
    /**
     * Called with the item's itemId after a conflict; a failed or null result leaves the item
     * counted as failed.
     */
    suspend fun getObjectFromCloud(itemId: String): Result<T?>
    
    // High-level operations
    suspend fun downloadFromCloud(): Boolean = withContext(Dispatchers.IO) {
        // The flow lambda sets this to false, so one bad item fails the whole run while the
        // remaining items are still processed.
        var success = true

        try {
            // Setup download tracking
            setSyncStatus(SyncCounters(SyncMode.DOWNLOAD))

            // Process items from flow
            val cloudItemsFlow = getCloudItemsFlow()

            // Nothing runs until collect(), which suspends until the flow completes; the total
            // grows with each emitted list, so lists of 4 and then 3 items give a total of 7.
            cloudItemsFlow.onEach { newCloudItems ->
                addToTotalCount(newCloudItems)

                // Process downloaded items
                newCloudItems.forEach { currentItem ->
                    ensureActive()

                    // Comparing with true makes a null deleted flag count as a regular item to
                    // save.
                    if (currentItem.deleted == true) {
                        // Handle deleted items
                        if (deleteItemFromDB(currentItem as T)) {
                            markItemSynced(currentItem)
                        } else {
                            getLogger().warning("Failed to delete item: $currentItem")
                            success = false
                        }
                    } else {
                        // Handle regular items
                        if (saveToDB(currentItem as T)) {
                            markItemSynced(currentItem)
                        } else {
                            getLogger().warning("Failed to save item: $currentItem")
                            success = false
                        }
                    }
                }
            }.collect()

            // Finalize
            if (success) {
                // The count is only logged when every item succeeded.
                getLogger().info("${countDownloadedItems()} items were downloaded")
            }

            // Apply changes and reset state
            val applied = applyRemoteChanges()
            // applyRemoteChanges runs even after item failures, and its result is combined with
            // theirs.
            success = success && applied
            resetSyncStatus()

        } catch (e: Exception) {
            // Any exception ends up here, including the cancellation thrown by ensureActive. The
            // counters are then reset and the run returns false.
            getLogger().warning("Error in fromCloud: $e")
            resetSyncStatus()
            success = false
        }

        return@withContext success
    }
    
    suspend fun uploadLocalChanges(): Boolean {
        setSyncStatus(SyncCounters(SyncMode.UPLOAD))

        try {
            val itemsToUpload = getNotSyncedItems()
            val pendingItems = getDeletedItems()
            val allLocalItems = itemsToUpload + pendingItems
            // The total is set once for both lists: 3 items to upload and 2 pending give 5, and each
            // successful upload or delete adds one to uploaded.
            setTotalCount(allLocalItems)
            val uploadSuccess = uploadItems(itemsToUpload)
            // Both results are computed before they are combined, so deletions still run after a
            // failed upload.
            val deleteSuccess = deleteItems(pendingItems)
            return uploadSuccess && deleteSuccess
        } finally {
            resetSyncStatus()
        }
    }
    
    /**
     * Every pending item is sent to deleteItemFromCloud. Successes, and conflicts that could be
     * resolved, remove the local row by id and count as processed; any other failure clears the
     * returned flag.
     */
    suspend fun deleteItems(items: List<T>): Boolean = withContext(Dispatchers.IO) {
        getLogger().info("${items.size} items should be deleted")
        var allItemsWereDeleted = true

        items.forEach { item ->
            ensureActive()
            val result = deleteItemFromCloud(item)

            if (result.isFailure) {
                getLogger().severe("result is failure = [ $result ]")

                if (isConflictException(result)) {
                    // A null itemId skips getObjectFromCloud and yields null, so the item counts as
                    // failed.
                    val resolvedItem = item.itemId?.let { getObjectFromCloud(it) }?.getOrNull()
                    if (resolvedItem != null) {
                        saveToDB(resolvedItem)
                        // The resolved cloud copy is stored first, and then the local row for the
                        // pending item is removed by its id.
                        deleteItemFromDeletedDB(item.id)
                        incrementProcessedCount()
                    } else {
                        getLogger().warning("item with ${item.id} failed to sync after delete conflict")
                        allItemsWereDeleted = false
                    }
                } else {
                    allItemsWereDeleted = false
                }
            } else {
                getLogger().info("object ${item.id} deleted successfully")
                deleteItemFromDeletedDB(item.id)
                incrementProcessedCount()
            }
        }
        getLogger().info("allItemsWereDeleted = [ $allItemsWereDeleted ]")
        return@withContext allItemsWereDeleted
    }
    
    suspend fun deleteItemFromDeletedDB(id: Long): Boolean
    
    // Helper methods
    suspend fun incrementProcessedCount() {
        getSyncCounters().uploaded.incrementAndGet()
    }
    
    suspend fun addToTotalCount(items: List<CloudItem>) {
        getSyncCounters().total.addAndGet(items.size)
    }
    
    suspend fun setTotalCount(items: List<CloudItem>) {
        getSyncCounters().total.set(items.size)
    }

    suspend fun uploadItems(items: List<T>): Boolean = withContext(Dispatchers.IO) {
        // Implementations get the number of items before any upload starts.
        beginUploadSession(items.size)
        var allItemsWereUploaded = true

        getLogger().info("${items.size} items have to be sync")

        items.forEach { request ->
            getLogger().info("ensuring coroutine is active")
            ensureActive()

            val result = saveItemToCloud(request)

            getLogger().info("save item to cloud result = [ $result ]")
            val cloudItem = result.getOrNull()

            // A success carrying a null item matches neither branch, so it is neither counted nor
            // marked as failed.
            if (result.isSuccess && cloudItem != null) {
                getLogger().info("result is success")
                
                // The request is passed as originalItem, so saveToDB can match the returned cloud
                // item with the local one it came from.
                saveToDB(cloudItem, request)
                incrementProcessedCount()
            } else if (result.isFailure) {
                getLogger().info("result is failure - ${result.errorMessage()} - ${result.exceptionOrNull()}")

                // A conflict on an item without itemId cannot be resolved and takes the generic
                // failure branch.
                if (isConflictException(result) && request.itemId != null) {
                    val syncedItem = request.itemId?.let { getObjectFromCloud(it) }?.getOrNull()

                    if (syncedItem != null) {
                        saveToDB(syncedItem, request)
                        incrementProcessedCount()
                    } else {
                        getLogger().warning("item with ${request.id} failed to sync after delete conflict")
                        allItemsWereUploaded = false
                    }
                } else {
                    getLogger().warning("item with ${request.id} failed to sync")
                    getLogger().info("item with ${request.id} failed to sync, because of ${result.errorMessage()}request = [ $request ]")

                    allItemsWereUploaded = false
                }
            }
        }
        getLogger().info("allItemsWereUploaded = [ $allItemsWereUploaded ]")
        return@withContext allItemsWereUploaded
    }

    suspend fun beginUploadSession(expectedCloudItems: Int)
}
