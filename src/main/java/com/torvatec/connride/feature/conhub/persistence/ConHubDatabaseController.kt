/*
 * Base for the object that owns the ConHub database, which subclasses supply. importDatabase swaps
 * a pending import file in place of the database file, so it belongs before the database is
 * opened. Transactions run on the IO dispatcher, and the callback form launches in this
 * controller's main-thread scope.
 */
package com.torvatec.connride.feature.conhub.persistence

import com.torvatec.connride.coroutines.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import java.io.File
import kotlin.coroutines.CoroutineContext

abstract class ConHubDatabaseController: CoroutineScope {

    /**
     * A supervisor job stops one failing launched transaction from cancelling the others in this
     * scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.main + job

    open fun importDatabase(file: File) {
        // For devices.db, the pending copy is devices.db.import; if it is absent, the existing
        // database is kept untouched.
        val importFile = File("${file.absolutePath}.import")
        if (importFile.exists()) {
            ConHubDatabaseLog.logger.fine("Importing database file $importFile")
            // delete target database and corresponding journal
            FileUtils.deleteQuietly(file)
            // These are SQLite's WAL-mode side files; a stale one left beside the imported file
            // could be applied to it.
            FileUtils.deleteQuietly(File(file.parentFile, "${file.name}-shm"))
            FileUtils.deleteQuietly(File(file.parentFile, "${file.name}-wal"))
            FileUtils.moveFile(importFile, file)
        }
    }

    suspend fun <V> runInTransaction(body: (ConHubDatabase) -> V): V {
        return withContext(CoroutineDispatchers.io) {
            // The same database instance is passed to the body inside Room's transaction.
            database.runInTransaction<V> { body(database) }
        }
    }

    /**
     * Runs [body] in a transaction and passes its result to [completion].
     */
    fun <V> runInTransaction(body: (ConHubDatabase) -> V, completion: (V) -> Unit) {
        launch {
            val result = runInTransaction(body)
            // Because launch inherits this scope's main dispatcher, completion runs on the main
            // thread.
            completion(result)
        }
    }

    abstract val database: ConHubDatabase
}
