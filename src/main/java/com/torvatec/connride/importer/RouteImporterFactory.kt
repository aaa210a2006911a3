/*
 * Picks a route importer for a Uri by detecting its format and then building the importer for that
 * format. Detection first accepts a GPX MIME type. For content Uris that type comes from the
 * resolver, and for other Uris from the file extension. Failing that, detection scans the XML for
 * a 'gpx' start tag. Any read, parse or permission failure makes detection return null, so
 * createImporterForUri yields null. Building an importer also records the format in the analytics
 * context.
 */
package com.torvatec.connride.importer

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Xml
import android.webkit.MimeTypeMap
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.importer.datamodel.IRouteImportCandidate.ImportFormat
import com.torvatec.connride.importer.gpx.GpxRouteImporter
import com.torvatec.connride.utils.extensions.logWarning
import java.io.IOException
import java.util.Locale
import java.util.logging.Logger
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class RouteImporterFactory {
    private val context: Context = WelviTixApplication.getInstance().applicationContext

    private fun determineFormat(uri: Uri): ImportFormat? {
        val contentResolver = context.contentResolver

        val mimeType = resolveMimeType(uri, contentResolver)
        logger.fine("Found MIME type = $mimeType")

        if (mimeType == "application/gpx+xml") {
            return ImportFormat.GPX
        }

        // Sometimes GPX files are not identified correctly by their MIME type.
        // In this case, open the XML and verify that a 'gpx' tag is contained.
        try {
            // A null stream from the resolver leaves nothing to read, so detection fails without
            // an exception.
            val stream = contentResolver.openInputStream(uri) ?: run {
                logger.logWarning(null) { "Could not open stream for Uri: $uri" }
                return null
            }
            return stream.use { inputStream ->
                val xmlPullParser = Xml.newPullParser()

                // Only parse until the 'gpx' tag is found, without namespace processing.
                xmlPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                xmlPullParser.setInput(inputStream, null)

                var gpxTagFound = false
                do {
                    // Reaching the end of the document without a match ends the loop. Otherwise
                    // the first 'gpx' start tag stops it, so the rest of the file is not read.
                    if (xmlPullParser.next() == XmlPullParser.END_DOCUMENT) break
                    gpxTagFound = xmlPullParser.eventType == XmlPullParser.START_TAG && xmlPullParser.name == "gpx"
                } while (!gpxTagFound)

                if (gpxTagFound) ImportFormat.GPX else null
            }

        } catch (exception: XmlPullParserException) {
            logger.logWarning(exception) { "Could not parse XML from Uri: $uri" }
            return null
        } catch (exception: IOException) {
            logger.logWarning(exception) { "Could not read from Uri: $uri" }
            return null
        } catch (exception: SecurityException) {
            logger.logWarning(exception) { "Could not read from Uri: $uri" }
            return null
        }
    }

    private fun resolveMimeType(uri: Uri, contentResolver: ContentResolver) =
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            // Only content Uris ask the provider for their type. Other schemes use the extension,
            // lowercased so that, for example, 'GPX' and 'gpx' map alike.
            contentResolver.getType(uri)
        } else {
            MimeTypeMap.getFileExtensionFromUrl(uri.toString()).run {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowercase(Locale.ROOT))
            }
        }

    fun createImporterForUri(uri: Uri): IRouteImporter? {
        return determineFormat(uri)?.let { createImporterForFormat(it) }
    }

    fun createImporterForFormat(format: ImportFormat): IRouteImporter {

        // Set on every call, including direct calls that skip Uri detection.
        AnalyticsContext.importFormat = format

        return when (format) {
            // Exhaustive over ImportFormat, so a new format needs a branch here.
            ImportFormat.GPX -> GpxRouteImporter(context)
        }
    }

    companion object {
        private val logger = Logger.getLogger(RouteImporterFactory::class.java.simpleName)
    }
}
