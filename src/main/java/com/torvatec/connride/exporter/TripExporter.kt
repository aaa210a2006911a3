/*
 * Defines the base for trip exporters, which write a recorded track, and optionally a planned
 * track, to an OutputStream and then share the resulting file. A caller gets an exporter from
 * forFormat, obtains a target file in the cache share directory from createExportFile, writes into
 * that file, and passes it to a share method. clearShareDirectory deletes that directory together
 * with every exported file in it.
 */
package com.torvatec.connride.exporter

import android.app.Activity
import android.content.Context
import com.torvatec.connride.R
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.utils.extensions.sanitizeFileName
import org.koin.java.standalone.KoinJavaComponent
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.io.deleteRecursively

/**
 * Defaults to the controller registered in Koin, so Koin must already be started before an
 * exporter is built without an argument.
 */
abstract class TripExporter(
    private val dbController: WelviTixDatabaseController =
        KoinJavaComponent.get(WelviTixDatabaseController::class.java)
) {

    enum class TripFormat {
        REVER, GPX, PROTOBUF
    }

    /**
     * The default only logs a severe message and writes nothing to the stream; only subclasses
     * that override it produce output.
     */
    @Throws(IOException::class)
    open fun exportPlannedTrack(plannedTrack: PlannedTrack, output: OutputStream) =
        TripExporterLogger.getLogger()
            .severe("Export of planned/imported tracks not supported (${javaClass.simpleName})")

    protected fun getDbController() = dbController

    @Throws(IOException::class)
    abstract fun exportRecordedTrack(recordedTrack: RecordedTrack, output: OutputStream)

    /**
     * The name is app name, timestamp formatted as yyyyMMdd_HHmmss in the US locale, title and
     * format name. With a null date and title Tour it becomes <app name>__Tour.<format name>,
     * where the double underscore comes from the empty timestamp. The share directory is created
     * if missing before sanitizeFileName gets it.
     */
    fun createExportFile(context: Context, title: String, date: Date?): File =
        (
            "${context.getString(R.string.app_name)}_${date?.let { SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date) } ?: ""}_$title.${getFormatName()}").sanitizeFileName(
            TripExporterFactory.resolveShareDirectory(context, true)
        )

    abstract fun getFormatName(): String

    protected fun getTrackName(recordedTrack: RecordedTrack) = recordedTrack.title ?: "FIXME: TripExporter"

    open fun sharePlannedTrack(activity: Activity, plannedTrack: PlannedTrack, file: File) =
        TripExporterLogger.getLogger()
            .severe("Sharing of planned/imported tracks not supported (${javaClass.simpleName})")

    abstract fun shareRecordedTrack(activity: Activity, recordedTrack: RecordedTrack, file: File)

    companion object TripExporterFactory {

        /**
         * Directory in the app's cache where files to be shared are stored.
         */
        private fun resolveShareDirectory(context: Context, mkdirIfNotExisting: Boolean): File =
            File(context.cacheDir, "share").apply {
                if (mkdirIfNotExisting && !exists()) mkdirs()
            }


        fun clearShareDirectory() {
            // Passes false so that clearing never creates the directory just to delete it; the
            // Context comes from Koin.
            val shareDir = resolveShareDirectory(KoinJavaComponent.get(Context::class.java), false)

            if (shareDir.exists()) {
                shareDir.deleteRecursively()
            }
        }

        // Returns a new exporter on every call; the when is exhaustive, so a new TripFormat value
        // needs its own branch here.
        @JvmStatic
        fun forFormat(tripFormat: TripFormat): TripExporter = when (tripFormat) {
            TripFormat.REVER -> ReverTripExporter()
            TripFormat.GPX -> TripExporterGpx()
            TripFormat.PROTOBUF -> TripExporterProtobuf()
        }
    }
}
