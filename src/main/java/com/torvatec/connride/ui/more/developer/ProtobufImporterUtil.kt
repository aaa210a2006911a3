/*
 * Gathers the URIs an intent carries, then imports each one as a trip on a background coroutine.
 * Progress and the final result are passed back on the main thread. importProtobuf builds the URI
 * list and loops over it. When the direct parse or import of a URI throws, it reopens the same URI
 * as a zip and hands the stream to importZipEntries. Both paths write into the same two
 * insertion-ordered maps, one for imported trip IDs and one for exceptions, and these go to the
 * callback when the loop ends.
 */
package com.torvatec.connride.ui.more.developer

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torvatec.connride.generated.TripProtos.Trip
import com.torvatec.connride.importer.TripImporter2
import java.io.FileInputStream
import java.io.IOException
import java.util.logging.Level
import java.util.logging.Logger
import java.util.zip.ZipException
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Util for Importing protobuf files simply.
 *
 * Each file is first read as a single protobuf trip; if that fails, it is read as a zip archive of protobuf trips.
 */
object ProtobufImporterUtil {
    private val logger = Logger.getLogger(ProtobufImporterUtil::class.java.simpleName)

    /**
     * Calls progress before each URI with its 1-based position. Calls callback after all URIs are
     * tried, or at once on the calling thread when the intent carries no URI.
     */
    @JvmStatic
    fun importProtobuf(context: Context, intent: Intent, progress: (uri: Uri, current: Int, total: Int) -> Unit, callback: (successfulImports: Map<Uri, Long>, failedImports: Map<Uri, Exception>) -> Unit) {
        val uriList = arrayListOf<Uri>()
        intent.data?.let(uriList::add)
        // The data URI goes first, and clip items are added only if not already listed, so a URI
        // in both places is imported once.
        intent.clipData?.apply {
            for (i in 0 until itemCount) {
                val uri = getItemAt(i).uri
                uri?.let { if (!uriList.contains(it)) uriList.add(it) }
            }
        }
        if (uriList.isEmpty()) {
            callback(emptyMap(), emptyMap())
        } else {
            GlobalScope.launch {
                val successfulImports = LinkedHashMap<Uri, Long>()
                val failedImports = LinkedHashMap<Uri, Exception>()
                uriList.forEachIndexed { i, uri ->
                    withContext(Dispatchers.Main) {
                        // With three URIs, the second call reports (uri, 2, 3).
                        progress(uri, i + 1, uriList.size)
                    }
                    try {
                        // A null descriptor skips this URI, so it appears in neither map.
                        val parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
                                ?: return@forEachIndexed

                        try {
                            FileInputStream(parcelFileDescriptor.fileDescriptor).use {
                                val convertedTrip = Trip.parseFrom(it)
                                // A trip counts only if it is initialized and has at least one
                                // segment. Otherwise it is marked failed and the zip path is not
                                // tried.
                                if (convertedTrip != null && convertedTrip.isInitialized && convertedTrip.segmentsCount != 0) {
                                    val importedTripId = TripImporter2(context).importTrip(convertedTrip).id
                                    successfulImports[uri] = importedTripId
                                } else {
                                    failedImports[uri] = IOException("Invalid or empty protobuf")
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            // Any exception from the parse or the import, not just a parse error,
                            // leads here. The URI is reopened because the first stream was
                            // consumed and closed by use.
                            val zipParcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
                                    ?: return@forEachIndexed

                            // Only ZipException is recorded at this level. Other errors reach the
                            // outer catch, which records them under the same URI.
                            try {
                                ZipInputStream(FileInputStream(zipParcelFileDescriptor.fileDescriptor)).use { zipFis ->
                                    importZipEntries(context, uri, zipFis, successfulImports, failedImports)
                                }
                            } catch (ze: ZipException) {
                                logger.log(Level.SEVERE, "Unable to open zip file", ze)
                                failedImports[uri] = ze
                            }
                        }
                    } catch (e: Exception) {
                        logger.log(Level.SEVERE, "Trip import failed", e)
                        failedImports[uri] = e
                    }
                }
                // The callback gets both maps on the main thread after every URI has been handled.
                withContext(Dispatchers.Main) {
                    callback(successfulImports, failedImports)
                }
            }
        }
    }

    private fun importZipEntries(context: Context, uri: Uri, zipInputStream: ZipInputStream, successfulImports: MutableMap<Uri, Long>, failedImports: MutableMap<Uri, Exception>) {
        var entry = zipInputStream.nextEntry
        logger.severe("entry: $entry")
        while (entry != null) {
            logger.severe("entry: $entry")
            if (!entry.isDirectory) {
                val currentEntryUri = Uri.withAppendedPath(uri, entry.name)
                try {
                    // Parsing straight from the zip stream reads only the current entry, because
                    // ZipInputStream reports end of stream at each entry boundary.
                    val convertedTrip = Trip.parseFrom(zipInputStream)
                    if (convertedTrip != null && convertedTrip.isInitialized && convertedTrip.segmentsCount != 0) {
                        val importedTripId = TripImporter2(context).importTrip(convertedTrip).id
                        successfulImports[currentEntryUri] = importedTripId
                    } else {
                        failedImports[currentEntryUri] = IOException("Invalid or empty protobuf")
                    }
                } catch (e: Exception) {
                    // A failing entry is recorded and the loop moves on to the next entry.
                    logger.log(Level.SEVERE, "Trip import failed", e)
                    failedImports[currentEntryUri] = e
                }
            }
            // nextEntry advances past the current entry, and null ends the loop.
            entry = zipInputStream.nextEntry
        }
    }
}
