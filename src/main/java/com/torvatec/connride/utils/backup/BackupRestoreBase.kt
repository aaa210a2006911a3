/*
 * Shared base for backup and restore: it starts the file picker for either, routes the picker's
 * result to a new AppBackup or AppRestore, and resolves a picked file's display name. Subclass
 * instances take their DAOs, settings and database controller from Koin when constructed, so Koin
 * must be started before any AppBackup or AppRestore is created.
 */
package com.torvatec.connride.utils.backup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.PlannedTrackDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.TrackpointDao
import com.torvatec.connride.persistence.room.dao.WaypointDao
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.persistence.settings.UnitSettings
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

abstract class BackupRestoreBase: KoinComponent {
    /**
     * Resolved from Koin once per instance, at construction.
     */
    protected val dao: BikeDao = get()
    private val settings: IAppSettings = get()
    protected val mapSettings: IMapSettings = get()
    protected val tripSettings: UnitSettings = get()
    protected val defaultRouteSettings: DefaultRouteSettings = get()
    private val database: WelviTixDatabaseController = get()
    protected val routeDao: RecordedTrackDao = get()
    protected val plannedTrackDao: PlannedTrackDao = get()
    private val waypointDao: WaypointDao = get()
    private val trackpointDao: TrackpointDao = get()

    @Suppress("LocalVariableName")
    companion object {
        fun launchBackup(fragment: Fragment){
            AppBackup().launchCreateDocument(fragment)
        }

        fun launchRestore(fragment: Fragment){
            AppRestore().openRestoreChooser(fragment)
        }

        /**
         * Handles the result of the file selection; returns true if it belonged to a backup
         * or restore request, which is then started.
         */
        fun handleActivityResult(context: Context, requestCode: Int, resultCode: Int, uri: Intent?, backupStatusCallback: (BackupStatus) -> Boolean, restoreStatusCallback: (RestoreStatus) -> Boolean): Boolean {
            // A cancelled picker, a null intent or an intent without data leaves this null or
            // resultCode not OK, and the method returns false.
            val pickedFileUri = uri?.data

            if (resultCode == Activity.RESULT_OK && pickedFileUri != null) {
                // 525: backup request, 526: restore request
                if (requestCode == 525) {
                    // A fresh AppBackup is created per result; the callback is handed over
                    // unchanged.
                    AppBackup().backup(context, pickedFileUri, backupStatusCallback)

                    return true
                } else if (requestCode == 526) {
                    AppRestore().restore(context, pickedFileUri, restoreStatusCallback)

                    return true
                }
            }

            // Any other request code is left for the caller to handle.
            return false
        }
    }

    /**
     * Helper function to get file name from a Uri.
     */
    protected fun getDisplayName(context: Context, uri: Uri): String? {
        if (uri.scheme == "content") {
            val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)

            // use closes the cursor even on the early return below.
            cursor?.use { localCursor ->
                if (localCursor.moveToFirst())
                    return localCursor.getString(localCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            }
        }

        return uri.lastPathSegment
    }
}
