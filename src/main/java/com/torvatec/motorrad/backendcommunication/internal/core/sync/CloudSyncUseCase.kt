/*
 * Streams items from a paged remote sync as a Flow, following nextToken page by page and emitting
 * each page's items. The stored sync timestamp is read first, and it is replaced by the last
 * page's lastSync only after every page has succeeded. Any failure is rethrown and sends
 * completion to onFetchFailed instead of onFetchCompleted.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import com.torvatec.connride.AppLogger
import com.torvatec.motorrad.backendcommunication.internal.utils.errorMessage
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.SyncPage

interface CloudSyncUseCase {
    suspend fun onFetchFailed()

    suspend fun onFetchCompleted()

    suspend fun getLastSyncTimestamp(): Long

    suspend fun saveLastSync(timestamp: Long)

    suspend fun fetchPage(
        token: String?,
        lastSync: Long,
    ): Result<SyncPage<out CloudItem>>

    suspend fun fetchItems(
        simpleName: String?,
    ): Flow<List<CloudItem>> =
        flow {
            // Every request in this run sends this starting timestamp. Only finalLastSync
            // advances, so an interrupted run leaves the stored value untouched.
            var lastSync = getLastSyncTimestamp()
            var token: String? = null
            var attempt = 1
            var finalLastSync = lastSync

            AppLogger.logger.info("[$attempt] Fetching $simpleName data with nextToken=$token lastSync=$lastSync")
            var result = fetchPage(token, lastSync)

            // Keeps requesting pages with the initial lastSync until no next token is returned
            while (result.isSuccess) {
                val page = result.getOrNull()
                if (page != null) {
                    // The post-increment logs this page's number while attempt already counts the
                    // next request.
                    val currentAttempt = attempt++

                    AppLogger.logger.info(
                        "[$currentAttempt] $simpleName result: lastSync=${page.startedAt} nextToken=$token items=${page.items}",
                    )

                    emit(page.items)

                    token = page.nextToken
                    finalLastSync = page.startedAt
                }

                // Stops once a page carries no nextToken. A successful null page on the first pass
                // also stops here, since token is still null.
                if (token == null) break

                AppLogger.logger.info("[$attempt] Fetching $simpleName data with nextToken=$token lastSync=$lastSync")
                result = fetchPage(token, lastSync)
            }

            if (result.isSuccess) {
                saveLastSync(finalLastSync)
            } else {
                AppLogger.logger.info("[${attempt++}] Failed $simpleName ${result.errorMessage()}")
                throw result.exceptionOrNull() ?: Throwable("download failed")
            }
        }.onCompletion { cause ->
            if (cause == null) {
                // cause is null only on normal completion. Thrown errors and cancellation both
                // reach onFetchFailed.
                AppLogger.logger.info("Completed fetching all items.")
                onFetchCompleted()
            } else {
                AppLogger.logger.warning("Error during fetch: $cause")
                onFetchFailed()
            }
        }.catch { e ->
            AppLogger.logger.warning("Error in fetch items: $e")
            throw e
        }
}
