/*
 * Holds the shared database, offers coroutine helpers for transactions, and copies the database
 * file out to a URI or in from a staged file. The instance comes from Koin, and subclasses supply
 * the database and its file. Coroutines launched here start on the main dispatcher under a
 * SupervisorJob. File and transaction work switches to the io dispatcher. exportDatabase closes
 * the database before copying, and importDatabase swaps files on disk, so both expect the database
 * to be closed or reopened around them.
 */
package com.torvatec.connride.persistence.room

import android.content.Context
import android.content.Intent
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.livedata.ThreadUtils
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import org.koin.java.standalone.KoinJavaComponent
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.Callable
import java.util.logging.Level
import kotlin.coroutines.CoroutineContext

/**
 * This controller handles changes to the instance of WelviTix database.
 */
abstract class WelviTixDatabaseController : CoroutineScope {

    companion object {
        /**
         * The JvmName gives the getter a name that does not clash with getInstance() for Java
         * callers.
         */
        @get:JvmName("instanceValue")
        val instance: WelviTixDatabaseController get() = getInstance()

        @JvmStatic
        @Synchronized
        fun getInstance(): WelviTixDatabaseController {
            // Each call asks Koin again, and nothing is cached here.
            return KoinJavaComponent.get(WelviTixDatabaseController::class.java)
        }
    }

    abstract val database: WelviTixDatabase

    abstract val databaseFile: File

    /**
     * Under a SupervisorJob, one failed launch does not cancel the other coroutines of this scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.main + job

    fun closeDatabase() {
        database.close()
    }

    fun exportDatabase(context: Context, intent: Intent?, completion: (success: Boolean) -> Unit) {
        // With no intent or no data URI the method returns at once, and completion is never
        // called.
        val uri = intent?.data ?: return
        launch {
            withContext(CoroutineDispatchers.io) {
                try {
                    context.contentResolver
                            .openOutputStream(uri)?.use { outputStream ->
                                closeDatabase()
                                WelviTixDatabaseLogger.logger.fine("Exporting database $databaseFile")
                                FileInputStream(databaseFile).use {
                                    it.copyTo(outputStream)
                                    ThreadUtils.post {
                                        completion.invoke(true)
                                    }
                                }
                            }
                            ?: run {
                                // openOutputStream returned null, so the export is reported as
                                // failed.
                                ThreadUtils.post {
                                    completion.invoke(false)
                                }
                            }

                } catch (exception: IOException) {
                    // Only IOException is caught here. It is logged, shown as a debug toast and
                    // reported as false.
                    WelviTixDatabaseLogger.logger.log(Level.SEVERE, "Export failed", exception)
                    ToastMessage.show("Export failed", type = ToastMessageService.ToastMessageType.DEBUG_MESSAGE)
                    ThreadUtils.post {
                        completion.invoke(false)
                    }
                }
            }
            Unit
        }
    }

    open fun importDatabase(file: File) {
        // The staged copy sits beside the target; for example, WelviTix.sqlite pairs with
        // WelviTix.sqlite.import. If none exists, nothing changes.
        val importFile = File(file.absolutePath + ".import")
        if (!importFile.exists()) {
            return
        }

        WelviTixDatabaseLogger.logger.fine("Importing database file $importFile")
        // The old file and its -shm and -wal companions are removed so that leftover journal data
        // is not applied to the imported file. deleteQuietly ignores missing files and failed
        // deletes.
        FileUtils.deleteQuietly(file)
        FileUtils.deleteQuietly(File(file.parentFile, file.name + "-shm"))
        FileUtils.deleteQuietly(File(file.parentFile, file.name + "-wal"))
        // moveFile throws an IOException if the move fails, and by then the old files are already
        // gone.
        FileUtils.moveFile(importFile, file)
    }

    /**
     * The body runs inside one Room transaction on the io dispatcher. Its return value becomes the
     * result, and an exception rolls the transaction back and propagates to the caller.
     */
    suspend fun <TaskParameter> runInTransaction(body: (WelviTixDatabase) -> TaskParameter) = withContext(CoroutineDispatchers.io) {
        val serializedDatabase = database
        serializedDatabase.runInTransaction(Callable { body(database) })
    }

    /**
     * The coroutine starts on the main dispatcher, waits for the transaction on io, then calls
     * completion back in this scope. The bound TaskParameter : Any keeps results non-null.
     */
    fun <TaskParameter : Any> launchInTransaction(body: (WelviTixDatabase) -> TaskParameter, completion: (TaskParameter) -> Unit) {
        launch {
            completion(runInTransaction(body))
        }
    }

}
