/*
 * Writes planned and recorded trips as GPX 1.1 XML to a caller-supplied stream, and hands a
 * finished file to an activity for sharing. Each export builds a fresh XmlSerializer and opens a
 * root gpx element. createHeader then adds the namespace, version and creator attributes and an
 * optional metadata name. Points are read from the database through getDbController and written
 * beneath the root. A planned track yields an optional rte, with waypoints and routing options in
 * a custom namespace, plus an optional trk; a recorded track yields one trk with a trkseg per
 * stored segment. Sharing logs an analytics event first, then builds a content URI and starts the
 * intent from ShareIntents.
 */
package com.torvatec.connride.exporter

import android.app.Activity
import android.util.Xml
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.ui.share.ShareIntents
import com.torvatec.connride.utils.extensions.writeElement
import com.torvatec.connride.utils.extensions.writeNamespacedElement
import com.torvatec.connride.utils.extensions.writeTextElement
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.xmlpull.v1.XmlSerializer

class TripExporterGpx : TripExporter() {

    companion object {
        /**
         * Every recorded export shares this formatter. The pattern appends a literal Z, and the
         * UTC zone set here is what makes that suffix true: 14:05:09 local time in UTC+2 is
         * written as T12:05:09Z.
         */
        private val ISO_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        /**
         * Locale.US symbols force a dot as the decimal separator on any device locale. The pattern
         * keeps at most six fraction digits and drops trailing zeros, so 48.1370000 prints as
         * "48.137" and 11.5754999 rounds to "11.5755".
         */
        private val decimalFormat = DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US))
    }

    /**
     * Create the header for a GPX file.
     * @param serializer The serializer for the XML
     */
    private fun createHeader(serializer: XmlSerializer, title: String?) {
        // This must run while the gpx start tag is still open and before any child is written,
        // because the serializer only accepts attributes on an open start tag; that is why
        // metadata comes last.
        serializer.attribute(null, "xmlns", "http://www.topografix.com/GPX/1/1")
        serializer.attribute(null, "version", "1.1")
        serializer.attribute(null, "creator", "BMW Motorrad Connected")
        // A null title skips the metadata element entirely, while a non-null title always writes a
        // name child.
        title?.let { serializer.writeElement("metadata") { writeTextElement("name", it) } }
    }

    /**
     * The title is passed through unchanged, so each caller supplies its own fallback when a track
     * has no title.
     */
    private fun shareFile(activity: Activity, file: File, title: String) {
        val photoUri = ExportFileProvider.createUri(activity, file)
        val intent = ShareIntents.createShareIntent(activity, photoUri, title, "application/gpx+xml")
        activity.startActivity(intent)
    }

    /**
     * These four mappers turn routing enums into the lowercase attribute values of the extension.
     * Each when is exhaustive over its enum, so adding a constant fails compilation until that
     * constant is given a name here.
     */
    private fun hillinessName(hilliness: RouteCalculationOptions.Hilliness) =
        when (hilliness) {
            RouteCalculationOptions.Hilliness.IGNORE -> "ignore"
            RouteCalculationOptions.Hilliness.PREFER -> "prefer"
            RouteCalculationOptions.Hilliness.AVOID -> "avoid"
        }

    private fun avoidanceLevelName(level: RouteCalculationOptions.RouteAvoidances.Level) =
        when (level) {
            RouteCalculationOptions.RouteAvoidances.Level.ALLOW -> "allow"
            RouteCalculationOptions.RouteAvoidances.Level.AVOID -> "avoid"
            RouteCalculationOptions.RouteAvoidances.Level.FORBID -> "forbid"
        }

    private fun optimizationName(optimization: RouteCalculationOptions.RouteOptimization) =
        when (optimization) {
            RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST -> "fastest"
            RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST -> "shortest"
            // The curvy optimization is written as "winding", not as a form of its constant name.
            RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY -> "winding"
            RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO -> "eco"
        }

    private fun windingnessName(windingness: RouteCalculationOptions.Windingness) =
        when (windingness) {
            RouteCalculationOptions.Windingness.WINDINGNESS_LOW -> "low"
            RouteCalculationOptions.Windingness.WINDINGNESS_MEDIUM -> "medium"
            RouteCalculationOptions.Windingness.WINDINGNESS_HIGH -> "high"
        }

    /**
     * Writes waypoints before trackpoints, keeping rte ahead of trk as the GPX element order
     * requires. Either section is left out when its DAO returns an empty list, so a track with
     * neither still yields a gpx root holding only the header. An IOException from the stream
     * reaches the caller.
     */
    @Throws(IOException::class)
    override fun exportPlannedTrack(plannedTrack: PlannedTrack, output: OutputStream) {
        val serializer = Xml.newSerializer()
        // Indentation is turned off so the output stays compact; the recorded export does not set
        // this feature and so uses the serializer's default.
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", false)
        serializer.setOutput(output, "UTF-8")
        serializer.startDocument(null, true)
        // Binding the prefix before the root opens declares it on gpx, so the nested extension
        // elements in that namespace reuse cnrd instead of redeclaring it.
        serializer.setPrefix("cnrd", "http://www.bmw-motorrad.com/CNRD/1/0")
        serializer.writeElement("gpx") {
            createHeader(this, plannedTrack.title)

            // Exported GPX should have waypoints (if there are any)
            val waypoints =
                getDbController().database.plannedTrackWaypointDao().getWaypointsForTrack(plannedTrack.id)
            if (waypoints.isNotEmpty()) {
                writeElement("rte") {
                    plannedTrack.title?.let { writeTextElement("name", it) }
                    // The whole extensions block is written only when options exist, and the
                    // duration and length attributes sit inside it, so a route without options
                    // carries neither value.
                    plannedTrack.options?.let { routeOptions ->
                        writeElement("extensions") {
                            this.writeNamespacedElement("http://www.bmw-motorrad.com/CNRD/1/0", "PlannedRouteExtension") {
                                // Attributes must be written before the child routeOptions element
                                // is opened.
                                attribute(null, "durationInSeconds", plannedTrack.estimatedDurationInSeconds.toString())
                                attribute(null, "lengthInMeters", plannedTrack.estimatedLengthInMeters.toString())
                                this.writeNamespacedElement("http://www.bmw-motorrad.com/CNRD/1/0", "routeOptions") {
                                    attribute(null, "windingness", windingnessName(routeOptions.windingness))
                                    attribute(null, "hilliness", hillinessName(routeOptions.hilliness))
                                    attribute(null, "optimization", optimizationName(routeOptions.routeOptimization))
                                    this.writeNamespacedElement("http://www.bmw-motorrad.com/CNRD/1/0", "avoidances") {
                                        attribute(null, "motorways", avoidanceLevelName(routeOptions.routeAvoidances.motorways))
                                        attribute(null, "tunnels", avoidanceLevelName(routeOptions.routeAvoidances.tunnels))
                                        attribute(null, "ferries", avoidanceLevelName(routeOptions.routeAvoidances.ferries))
                                        attribute(null, "tollRoads", avoidanceLevelName(routeOptions.routeAvoidances.tollRoads))
                                        attribute(null, "dirtRoads", avoidanceLevelName(routeOptions.routeAvoidances.dirtRoads))
                                    }
                                }
                            }
                        }
                    }
                    for (waypoint in waypoints) {
                        writeElement("rtept") {
                            // Coordinates go through the shared decimalFormat, giving a dot
                            // separator and at most six decimals.
                            attribute(null, "lat", decimalFormat.format(waypoint.latitude))
                            attribute(null, "lon", decimalFormat.format(waypoint.longitude))
                            val title = waypoint.title
                            val address = waypoint.address

                            // A blank title or address is skipped instead of being written as an
                            // empty element, and name is written before desc to follow the GPX
                            // point element order.
                            if (!title.isNullOrBlank()) {
                                writeTextElement("name", title)
                            }
                            if (!address.isNullOrBlank()) {
                                writeTextElement("desc", address)
                            }
                        }
                    }
                }
            }

            // Export the entire track to GPX.
            val trackpoints = getDbController().database.plannedTrackTrackpointDao().getTrackpointsForTrack(plannedTrack.id)
            // All planned trackpoints go into one trkseg with only lat and lon, and no elevation
            // or time.
            if (trackpoints.isNotEmpty()) {
                writeElement("trk") {
                    plannedTrack.title?.let { writeTextElement("name", it) }
                    writeElement("trkseg") {
                        for (trackpoint in trackpoints) {
                            writeElement("trkpt") {
                                attribute(null, "lat", decimalFormat.format(trackpoint.latitude))
                                attribute(null, "lon", decimalFormat.format(trackpoint.longitude))
                            }
                        }
                    }
                }
            }
        }
        // endDocument closes any tags still open. The output stream itself is not closed here and
        // stays with the caller.
        serializer.endDocument()
        serializer.flush()
    }

    @Throws(IOException::class)
    override fun exportRecordedTrack(recordedTrack: RecordedTrack, output: OutputStream) {
        val serializer = Xml.newSerializer()
        serializer.setOutput(output, "UTF-8")
        serializer.startDocument(null, true)

        serializer.writeElement("gpx") {
            // getTrackName supplies the name for both the metadata and the trk element, so a
            // recorded export always writes a name, unlike a planned one.
            val trackName = getTrackName(recordedTrack)
            createHeader(this, trackName)
            writeElement("trk") {
                writeTextElement("name", trackName)

                val recordedTrackSegments =
                    getDbController().database.recordedTrackSegmentDao().querySegmentsForTrack(recordedTrack.id)
                for (segment in recordedTrackSegments) {
                    writeElement("trkseg") {
                        // Points are queried by segment id, so each stored segment becomes its own
                        // trkseg in the order the DAO returns. A segment whose points are all
                        // filtered out still produces an empty trkseg.
                        val points = getDbController().database.recordedTrackPointDao().queryPointsForTrack(segment.id)
                        for (point in points) {
                            val latitude = point.latitude
                            val longitude = point.longitude
                            // A point with a null or NaN latitude or longitude is dropped;
                            // elevation and timestamp play no part in this filter.
                            if (latitude != null && longitude != null && !(latitude.isNaN() || longitude.isNaN())) {
                                writeElement("trkpt") {
                                    attribute(null, "lat", decimalFormat.format(point.latitude))
                                    attribute(null, "lon", decimalFormat.format(point.longitude))
                                    // Elevation is narrowed to Float and printed with
                                    // Float.toString rather than decimalFormat, and a null
                                    // elevation leaves out ele. ele is written before time as the
                                    // GPX point order requires.
                                    point.elevation?.let { writeTextElement("ele", it.toFloat().toString()) }
                                    val time = ISO_DATE_FORMAT.format(point.timestamp)
                                    writeTextElement("time", time)
                                }
                            }
                        }
                    }
                }
            }
        }
        serializer.endDocument()
        serializer.flush()
    }

    public override fun sharePlannedTrack(activity: Activity, plannedTrack: PlannedTrack, file: File) {
        // Logs the estimated duration and length truncated to Int, for example 1234.9 m as 1234,
        // and passes 0.0f as the speed. A null title is shared as an empty string.
        AnalyticsMessage.trackTripExported(
            plannedTrack.estimatedDurationInSeconds.toInt(),
            plannedTrack.estimatedLengthInMeters.toInt(),
            0.0f,
        )
        shareFile(activity, file, plannedTrack.title ?: "")
    }

    public override fun shareRecordedTrack(activity: Activity, recordedTrack: RecordedTrack, file: File) {
        // Logs the measured duration and length, both truncated by toInt, together with the
        // recorded averageSpeed.
        AnalyticsMessage.trackTripExported(
            recordedTrack.durationInSeconds.toInt(),
            recordedTrack.lengthInMeters.toInt(),
            recordedTrack.averageSpeed,
        )
        shareFile(activity, file, getTrackName(recordedTrack))
    }

    override fun getFormatName(): String {
        return "gpx"
    }
}
