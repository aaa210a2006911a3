/*
 * Copies a database file picked by the user from a content URI into a side file next to the app's
 * database, with a progress dialog and result dialogs. importDatabase shows a progress dialog that
 * cannot be cancelled, then calls runImport. runImport checks the display name's extension and
 * streams the content to the database path plus ".import" on the IO dispatcher. The callback runs
 * on that background coroutine, so importDatabase switches to the UI thread before it dismisses
 * the progress dialog and shows either a restart dialog or the error. getUriFromIntent pulls the
 * URI out of a picker result.
 */
package com.torvatec.connride.ui.more.developer

import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.ui.more.FontAlertDialogBuilder
import java.io.File
import java.io.IOException
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils

/**
 * Import work runs on the IO dispatcher, which the getter looks up again on each access.
 */
class DatabaseImporter : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.ioDispatcher

    private fun runImport(context: Context, uri: Uri, callback: (Throwable?) -> Unit) {
        // The target is the live database's absolute path with ".import" appended, for example
        // app.db becomes app.db.import; the live file is not written here.
        val dbOut = File(WelviTixDatabaseController.instance.databaseFile.absolutePath + ".import")

        val resolver = context.contentResolver

        launch {
            try {
                val fileName = resolver.displayNameOf(uri)
                // A null display name, from a missing cursor or an empty result, fails this check,
                // so such URIs are rejected.
                if (!FilenameUtils.isExtension(fileName, *allowedExtensions)) {
                    // With the allowed list, the joined part reads '.db', '.sqlite': the prefix
                    // adds the first quote and dot, and the separator closes one entry and opens
                    // the next.
                    throw IOException("Invalid database file $fileName: File extension must be one of " + allowedExtensions.joinToString("', '.", "'.", "'"))
                }

                resolver.openInputStream(uri)?.use { inputStream ->
                    dbOut.parentFile?.mkdirs()
                    // The copy overwrites any earlier .import file; mkdirs first makes sure the
                    // target directory exists.
                    FileUtils.copyInputStreamToFile(inputStream, dbOut)
                }

                callback(null)
            } catch (t: Throwable) {
                logger.log(Level.SEVERE, "Database import failed", t)
                callback(t)
            }
        }
    }

    private fun ContentResolver.displayNameOf(uri: Uri): String? {
        // Only DISPLAY_NAME is queried, so column 0 holds the name; a null cursor or no rows gives
        // null.
        val returnCursor: Cursor = this.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null) ?: return null
        returnCursor.use {
            if (returnCursor.moveToFirst()) {
                return returnCursor.getString(0)
            }
        }
        return null
    }

    fun getUriFromIntent(intent: Intent?): Uri? {
        // Intent data takes priority over clipData. From clipData only the first item's URI is
        // used, and an empty clip or a null intent gives null.
        return intent?.data ?: intent?.clipData?.let {
            if (it.itemCount > 0) {
                it.getItemAt(0).uri
            } else {
                null
            }
        }
    }

    fun importDatabase(activity: Activity, uri: Uri) {
        val progress = ProgressDialog(activity).apply {
            setMessage("Importing database...")
            isIndeterminate = true
            // Not cancelable, so the user cannot dismiss the dialog while the copy is still
            // running.
            setCancelable(false)
        }
        progress.show()
        runImport(activity, uri) { throwable ->
            activity.runOnUiThread {
                progress.dismiss()

                if (throwable == null) {
                    // The success dialog cannot be dismissed; its OK button is the only way out
                    // and calls restartApp.
                    FontAlertDialogBuilder(activity).apply {
                        setTitle("Restart required")
                        setMessage("Database import requires a restart. App is exiting, now!")
                    }.setPositiveButton(android.R.string.ok) { _, _ ->
                        WelviTixApplication.getInstance().restartApp()
                    }.setCancelable(false).show()
                } else {
                    FontAlertDialogBuilder(activity).apply {
                        setTitle("Database import failed")
                        setMessage(throwable.message)
                    }.setPositiveButton(android.R.string.ok, null).setCancelable(true).show()
                }
            }
        }
    }

    companion object {
        /**
         * FilenameUtils.isExtension matches these without the dot and with exact case, so
         * "trip.DB" is rejected.
         */
        private val allowedExtensions = arrayOf("db", "sqlite")

        private val logger: Logger = Logger.getLogger(DatabaseImporter::class.java.simpleName)
    }
}
