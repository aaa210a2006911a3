package com.torvatec.connride.importer.gpx

import android.content.Context
import android.net.Uri
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.DataResult
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.importer.IRouteImporter
import com.torvatec.connride.importer.IRouteImporter.RouteImporterError
import com.torvatec.connride.importer.TripImporter
import com.torvatec.connride.importer.datamodel.IRouteImportCandidate
import com.torvatec.connride.importer.datamodel.ImportableTrip
import com.torvatec.connride.importer.xml.XmlElement
import com.torvatec.connride.importer.xml.XmlParser
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.utils.extensions.getDisplayName
import com.torvatec.connride.utils.extensions.logWarning
import java.io.IOException
import java.io.InputStream
import java.util.logging.Logger

/**
 * An importer which can process `.gpx` documents.
 *
 */
internal class GpxRouteImporter(private val context: Context) : IRouteImporter {
    /**
     * A candidate of any other format gives an UnsupportedFormat failure instead of a
     * ClassCastException.
     */
    override suspend fun importTrack(candidate: IRouteImportCandidate): DataResult<PlannedTrack> {
        // Safely cast candidate to GpxRouteCandidate
        return (candidate as? GpxRouteCandidate)?.let {
            // Delegate the actual conversion work to the TripImporter utility
            DataResult.Success(TripImporter.importTrip(it.importableTrip))
        } ?: DataResult.Failure(RouteImporterError.UnsupportedFormat("Unsupported format: ${candidate.importFormat}"))
    }

    override suspend fun importTrackPair(candidate: IRouteImportCandidate, guideCandidate: IRouteImportCandidate): DataResult<PlannedTrack> {
        // The main candidate is checked first, so if both are of the wrong format the error names
        // the main candidate's format.
        val importCandidate: GpxRouteCandidate = candidate as? GpxRouteCandidate ?: return DataResult.Failure(RouteImporterError.UnsupportedFormat("Unsupported format: ${candidate.importFormat}"))
        val guide: GpxRouteCandidate = guideCandidate as? GpxRouteCandidate ?: return DataResult.Failure(RouteImporterError.UnsupportedFormat("Unsupported format: ${guideCandidate.importFormat}"))

        // Delegate the actual conversion work to the TripImporter utility
        return DataResult.Success(TripImporter.importTripWithRoute(importCandidate.importableTrip, guide.importableTrip))
    }

    override fun listCandidates(uri: Uri): DataResult<List<IRouteImportCandidate>> {
        // Stays null if getDisplayName() throws, so the catch blocks then report the extension as
        // "[unknown]".
        var displayName: String? = null // Needed to retrieve the file extension in case of an exception

        return try {
            // Retrieve the stream for the provided URI
            displayName = uri.getDisplayName()
            logger.fine("Reading file $displayName")
            // A null stream is reported as NoImportableContent, not as a read error.
            val stream = context.applicationContext.contentResolver.openInputStream(uri)

            if (stream == null) {
                return DataResult.Failure(RouteImporterError.NoImportableContent())
            }

            // Extract the XML outline from the file
            stream.use {
                // use() closes the stream whether parsing succeeds, fails or throws.
                when (val parseResult = parseStream(it)) {
                    is DataResult.Success -> {
                        // Create the route import candidates from the XML outline
                        createCandidates(parseResult.value,
                            displayName?.substringBeforeLast(".") ?: context.getString(StringResources.APP_ROUTE_IMPORTED))
                    }
                    is DataResult.Failure -> DataResult.Failure(parseResult.error)
                }
            }
        } catch (exception: IOException) {
            // Only IOException and SecurityException become failures here; any other exception
            // reaches the caller.
            logger.logWarning(exception) { "Could not read from file $uri" }
            // For example, "trip.gpx" gives "gpx", "trip" gives "[none]", and a null name gives
            // "[unknown]".
            val extension = displayName.extractFileExtension()
            DataResult.Failure(RouteImporterError.FileReadError("Could not read from file. Uri scheme = ${uri.scheme}, file extension = $extension"))
        } catch (e: SecurityException) {
            logger.logWarning(e) { "Not allowed to read from file $uri" }
            val extension = displayName.extractFileExtension()
            DataResult.Failure(RouteImporterError.MissingPermission("Not allowed to read from file. Uri scheme = ${uri.scheme}, file extension = $extension"))
        }
    }

    /**
     * Creates a list of [IRouteImportCandidate]s from the provided GPX [outlineElement].
     *
     * @param outlineElement The XML representation of the GPX data.
     * @param defaultName A fallback name in case this is not provided by the parsed metadata.
     * @return A [DataResult] containing the list of candidates or an error if no valid routes could be extracted.
     */
    private fun createCandidates(outlineElement: XmlElement, defaultName: String): DataResult<List<IRouteImportCandidate>> {
        // Order of the result: one combined waypoint candidate first, then one per track, then one
        // per route, each in document order.
        val candidates = mutableListOf<IRouteImportCandidate>()
        val errors = mutableListOf<Throwable>()

        // Extract document name from metadata or fall back to default
        val metadata = outlineElement.children.find { it.name == "metadata" }
        // Only a direct <metadata> child is searched. A blank or missing name falls back to
        // defaultName, e.g. "trip.gpx" becomes "trip" and "my.trip.gpx" becomes "my.trip".
        val documentName = metadata?.findFirstDescendant("name")?.text?.trim()?.takeIf { it.isNotBlank() } ?: defaultName

        // Extract waypoints
        outlineElement.findDescendants("wpt").let { waypoints ->
            if (!waypoints.isNullOrEmpty()) {
                // Waypoint candidate from all waypoints
                when(val waypointsCandidateResult = createCandidateFromWaypoints(waypoints, documentName)) {
                    is DataResult.Success -> candidates += waypointsCandidateResult.value
                    is DataResult.Failure -> errors += waypointsCandidateResult.error
                }
            }
        }

        // Extract tracks
        outlineElement.findDescendants("trk").forEach { track ->
            when(val tracksCandidateResult = createCandidateFromTrack(track, documentName, ImportableTrip.Type.TRACK)) {
                is DataResult.Success -> candidates += tracksCandidateResult.value
                is DataResult.Failure -> errors += tracksCandidateResult.error
            }
        }

        // Extract routes
        outlineElement.findDescendants("rte").forEach { route ->
            when(val routeCandidateResult = createCandidateFromTrack(route, documentName, ImportableTrip.Type.ROUTE)) {
                is DataResult.Success -> candidates += routeCandidateResult.value
                is DataResult.Failure -> errors += routeCandidateResult.error
            }
        }
        // If at least one candidate succeeded, the errors of the failed elements are dropped
        // without a report.
        return if (candidates.isNotEmpty()) {
            DataResult.Success(candidates)
        } else {
            // When nothing is importable, each conversion error is attached as a suppressed
            // exception so the causes survive.
            DataResult.Failure(RouteImporterError.NoImportableContent("No importable content found").apply {
                errors.forEach {
                    this.addSuppressed(it)
                }
            })
        }
    }

    /**
     * Converts a list of parsed XML `<wpt>` elements into a [GpxRouteCandidate] of type waypoint.
     *
     * @param waypoints The list of XML `<wpt>` elements.
     * @param documentName The name of the file being imported. (Fallback name)
     * @return A successful [DataResult] with the candidate, or a [DataResult.Failure] if conversion fails.
     */
    private fun createCandidateFromWaypoints(waypoints: List<XmlElement>, documentName: String): DataResult<GpxRouteCandidate> =
        when(val waypointResult = GpxImportableTripCreator.parseWaypoints(waypoints)) {
            is DataResult.Success -> {
                // Enhance/complete the candidate with missing details
                val candidateTrip = waypointResult.value
                // Always overwrites whatever type the parser set, since all <wpt> elements form
                // one WAYPOINT candidate.
                candidateTrip.type = ImportableTrip.Type.WAYPOINT
                if (candidateTrip.name.isNullOrEmpty()) {
                    candidateTrip.name = documentName
                }
                // The elvis fallback keeps the candidate name non-null because ImportableTrip.name
                // is nullable.
                DataResult.Success(GpxRouteCandidate(candidateTrip.name ?: documentName, candidateTrip))
            }
            is DataResult.Failure -> DataResult.Failure(RouteImporterError.ConversionError(waypointResult.error.message ?: "Could not create route import candidate from waypoints"))
        }

    /**
     * Converts a parsed XML `<trk>` or `<rte>` element into a [GpxRouteCandidate] as tracks or routes.
     *
     * @param rootElement The `<trk>` or `<rte>` XML element.
     * @param documentName The name of the file being imported. (Fallback name)
     * @param type The [ImportableTrip.Type] to set for the candidate.
     * @return A successful [DataResult] with the candidate, or a [DataResult.Failure] if conversion fails.
     */
    private fun createCandidateFromTrack(rootElement: XmlElement, documentName: String, type: ImportableTrip.Type): DataResult<GpxRouteCandidate> =
        when(val trackResult = GpxImportableTripCreator.parseRootElement(rootElement)) {
            is DataResult.Success -> {
                // Enhance/complete the candidate with missing details
                val candidateTrip = trackResult.value
                // The type comes from the caller, because <trk> and <rte> share the same parser.
                candidateTrip.type = type
                if (candidateTrip.name.isNullOrEmpty()) {
                    candidateTrip.name = documentName
                }
                DataResult.Success(GpxRouteCandidate(candidateTrip.name ?: documentName, candidateTrip))
            }
            is DataResult.Failure -> DataResult.Failure(RouteImporterError.ConversionError(trackResult.error.message ?: "Could not create route import candidate"))
        }


    /**
     * Extracts the file extension from the given display name.
     *
     * @return The file extension (e.g., "gpx") or a "[none]"/"[unknown]" placeholder.
     */
    private fun String?.extractFileExtension(): String = this?.substringAfterLast(".", "[none]") ?: "[unknown]"

    /**
     * Parses the GPX [XmlElement] from the provided [input].
     *
     * @param input The [InputStream] to parse
     * @return The parsed [XmlElement] on success, or a [DataResult.Failure] on parse failure or interruption.
     */
    private fun parseStream(input: InputStream): DataResult<XmlElement> {
        // The parser is created before the interrupt check, but nothing is read until parse().
        val parser = XmlParser(input)

        // Abort early if the thread was interrupted before parsing
        if (Thread.interrupted()) {
            // Thread.interrupted() clears the interrupt flag, so a caller checking it afterwards
            // will not see the interrupt.
            return DataResult.Failure(RouteImporterError.Interrupted("Parsing was interrupted"))
        }

        // Parse the XML input stream and return the root element
        val parsed = parser.parse()

        // Set creator for analytics
        AnalyticsContext.routeImportSource =
            parsed?.getAttribute("creator")


        // Abort early if the thread was interrupted after parsing
        if (Thread.interrupted()) {
            // An interrupt during parse() discards even a successful result.
            return DataResult.Failure(RouteImporterError.Interrupted("Parsing was interrupted"))
        }

        // Log the parsing result and wrap it
        return if (parsed != null) {
            logger.fine("Successfully parsed XML")
            DataResult.Success(parsed)
        } else {
            logger.warning("Input could not be parsed")
            DataResult.Failure(RouteImporterError.ParseError("Input could not be parsed"))
        }
    }

    internal companion object {
        /**
         * The logger is named after the simple class name, not the fully qualified one.
         */
        private val logger: Logger = Logger.getLogger(GpxRouteImporter::class.java.simpleName)
    }
}
