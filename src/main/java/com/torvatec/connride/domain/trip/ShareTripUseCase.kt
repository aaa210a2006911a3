/*
 * Writes a recorded trip to a file in a chosen format and hands that file to the format's exporter
 * for sharing. exportTrip does the disk work on another dispatcher and turns I/O errors into a
 * null result. exportAndShareTrip shares only when that result is a file.
 */
package com.torvatec.connride.domain.trip

import android.app.Activity
import android.content.Context
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.exporter.TripExporter
import com.torvatec.connride.exporter.TripExporter.TripFormat
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.logging.Level
import kotlinx.coroutines.withContext

class ShareTripUseCase(
        private val context: Context,
        internal val recordedTrackRepository: RecordedTrackRepository
) {

    suspend fun exportAndShareTrip(
            activity: Activity,
            trip: RecordedTrack,
            format: TripFormat
    ): Boolean {
        // The export must finish first; a null file means writing failed, so nothing is shared and
        // false is returned.
        val file = exportTrip(trip, format)
        if (file != null) {
            val tripExporter = TripExporter.forFormat(format)
            tripExporter.shareRecordedTrack(activity, trip, file)
            return true
        }
        return false
    }

    suspend fun exportTrip(
            trip: RecordedTrack,
            format: TripFormat
    ): File? {
        val tripExporter = TripExporter.forFormat(format)
        return withContext(CoroutineDispatchers.networkThread) {
            // The exporter builds the target file from the trip title and creation time; this call
            // sits outside the try, so its exceptions are not caught here.
            val tripFile = tripExporter.createExportFile(context, trip.title, trip.created)

            // Any I/O failure while writing the export yields no file
            try {
                // use closes the stream even when writing throws, before the catch logs the error
                // and returns null.
                FileOutputStream(tripFile).use { outputStream ->
                    tripExporter.exportRecordedTrack(
                            trip,
                            outputStream
                    )
                }
                return@withContext tripFile
            } catch (iOException: IOException) {
                AppLogger.logger.log(Level.SEVERE, "Unable to export trip", iOException)
                return@withContext null
            }
        }
    }

}
