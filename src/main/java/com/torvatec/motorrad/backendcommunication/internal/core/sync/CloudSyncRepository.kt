/*
 * The sync bookkeeping of the bikes as the sync use cases report it: the last sync time, the
 * finished and failed downloads and uploads, and the uploads still pending.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import kotlinx.coroutines.flow.Flow

internal interface CloudSyncRepository {
    fun getLastSyncTimestamp(): Flow<Long>
    suspend fun saveLastSync(timestamp: Long)
    suspend fun onFetchCompleted()
    suspend fun onFetchFailed()
    suspend fun markUploadComplete()
    suspend fun clearUploadState()
    suspend fun handleFailedUpload()
    suspend fun removeItem(count: Int)
}
