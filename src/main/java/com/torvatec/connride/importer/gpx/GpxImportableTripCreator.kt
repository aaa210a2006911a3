/*
 * Turns parsed GPX XML elements into an ImportableTrip. The entry points are parseRootElement,
 * which handles a route or track element, and parseWaypoints, which handles a list of waypoints.
 * Each point element goes through parseTrackPoint, and addPoints gathers the points into one
 * ImportableSegment that is set on the trip. For routes, an optional planned-route extension
 * supplies route options, length and duration. Results come back as DataResult, and failures carry
 * a TripCreatorError subtype.
 */
package com.torvatec.connride.importer.gpx

import com.torvatec.connride.data.DataResult
import com.torvatec.connride.data.ErrorResult
import com.torvatec.connride.importer.datamodel.ImportablePoint
import com.torvatec.connride.importer.datamodel.ImportableSegment
import com.torvatec.connride.importer.datamodel.ImportableTrip
import com.torvatec.connride.importer.xml.XmlElement
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Hilliness
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteAvoidances
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Windingness
import com.torvatec.connride.persistence.settings.DeveloperSettings

object GpxImportableTripCreator {

    /**
     * Failure kinds: IllegalArgument for an unsupported root element, InvalidContent for a point
     * that is missing or malformed, and EmptyTrip when no points were collected.
     */
    sealed class TripCreatorError(message: String? = null) : ErrorResult(message) {
        class IllegalArgument(message: String? = null) : TripCreatorError(message)
        class InvalidContent(message: String? = null) : TripCreatorError(message)
        class EmptyTrip(message: String? = null) : TripCreatorError(message)
    }

    /**
     * Latitude and longitude are required attributes and must parse as Double. Name and
     * description come only from direct children, while elevation comes from the first "ele"
     * descendant at any depth. The final isValid check can still reject a point whose fields all
     * parsed.
     */
    private fun parseTrackPoint(element: XmlElement): DataResult<ImportablePoint> {
        val result = ImportablePoint()

        val latitude = element.getAttribute("lat")
            ?: return DataResult.Failure(TripCreatorError.InvalidContent("Latitude attribute not found in XML element: $element"))
        val longitude = element.getAttribute("lon")
            ?: return DataResult.Failure(TripCreatorError.InvalidContent("Longitude attribute not found in XML element: $element"))

        try {
            result.latitude = latitude.toDouble()
            result.longitude = longitude.toDouble()
        } catch (e: NumberFormatException) {
            return DataResult.Failure(TripCreatorError.InvalidContent("Unable to parse coordinates in XML element: $element"))
        }

        result.name = element.children.find { it.name == "name" }?.text?.trim()
        result.description = element.children.find { it.name == "desc" }?.text?.trim()

        // Trimming every char up to a space also strips tabs and newlines, so " 12.5\n" yields
        // 12.5. A non-numeric value such as "abc" fails the whole point.
        element.findFirstDescendant("ele")?.let { elevationElement ->
            elevationElement.text?.trim { it <= ' ' }?.let { elevationText ->
                if (elevationText.isNotEmpty()) {
                    result.elevation = elevationText.toDoubleOrNull()
                        ?: return DataResult.Failure(TripCreatorError.InvalidContent("Unable to parse elevation in XML element: $elevationElement"))
                } else {
                    // A present but empty ele element yields an elevation of 0.0
                    result.elevation = 0.0
                }
            }
        }

        return if (result.isValid()) DataResult.Success(result) else DataResult.Failure(TripCreatorError.InvalidContent("Trip point not valid: $result"))
    }

    /**
     * Unlike addPoints, a route point that fails to parse is skipped silently rather than failing
     * the trip.
     */
    private fun addRoutePoints(segment: ImportableSegment, routePointExtension: XmlElement) {
        routePointExtension.children.forEach { rpt ->
            if (rpt.name == "rpt") {
                val parseResult = parseTrackPoint(rpt)
                if (parseResult is DataResult.Success) {
                    segment.add(parseResult.value)
                }
            }
        }
    }

    /**
     * Points are added in document order. Any route points found in a point's extension are
     * appended right after that point, so the segment reads as point, its route points, then the
     * next point. A single bad element stops the loop and fails the whole call, so no segment is
     * set on the trip.
     */
    private fun addPoints(elements: List<XmlElement>, trip: ImportableTrip): DataResult<ImportableTrip> {
        val segment = ImportableSegment()
        elements.forEach { xmlElement ->
            val parseResult = parseTrackPoint(xmlElement)
            if (parseResult is DataResult.Success) {
                // Add the trip point from the parsing result
                segment.add(parseResult.value)
            } else if (parseResult is DataResult.Failure) {
                return DataResult.Failure(TripCreatorError.InvalidContent(parseResult.error.message))
            }

            // When this developer setting is on, route-point extensions are ignored and only the
            // listed elements become points.
            if (!DeveloperSettings.isImportGpxImportRouteAsWaypoints()) {
                // Check if we have route points that we need to import
                xmlElement.findFirstDescendant("extensions")?.let { extensions ->
                    extensions.findFirstDescendant("RoutePointExtension")?.let { routePointExtension ->
                        if (routePointExtension.namespace == "http://www.garmin.com/xmlschemas/GpxExtensions/v3") {
                            addRoutePoints(segment, routePointExtension)
                        }
                    }
                }
            }
        }
        trip.setSegment(segment)
        return DataResult.Success(trip)
    }

    /**
     * "rtept" elements are collected at any depth, but "extensions" is looked up only among the
     * route's direct children.
     */
    private fun parseRoute(route: XmlElement): DataResult<ImportableTrip> {
        val trip = ImportableTrip()

        val tripName = route.children.find { it.name == "name" }?.text?.trim()
        if (!tripName.isNullOrBlank()) {
            trip.name = tripName
        }

        // Get all points
        val rtePts = route.findDescendants("rtept")
        if (rtePts.isNotEmpty()) {
            val addPointsResult = addPoints(rtePts, trip)
            if (addPointsResult is DataResult.Failure) {
                return addPointsResult
            }

            // Now read all "cnrd" extensions for this trip
            val extensions = route.children.find { it.name == "extensions" }
            if (extensions != null) {
                // The extension must match both the element name and the namespace. With no match,
                // the trip keeps its default options, length and duration.
                val plannedRouteExtension = extensions.children?.find { it.name == "PlannedRouteExtension" && it.namespace == "http://www.routeplanner.example/CNRD/1/0" }

                if (plannedRouteExtension != null) {
                    trip.routeOptions = parseRouteOptions(plannedRouteExtension)
                    // A non-numeric value becomes null through toIntOrNull instead of failing the
                    // import.
                    trip.lengthInMeters = plannedRouteExtension.getAttribute("lengthInMeters").toIntOrNull()
                    trip.durationInSeconds = plannedRouteExtension.getAttribute("durationInSeconds").toIntOrNull()
                }
            }

            return DataResult.Success(trip)
        }

        return DataResult.Failure(TripCreatorError.EmptyTrip("Route does not contain any points"))
    }

    /**
     * Returns null when there is no routeOptions child, which leaves trip.routeOptions null. Each
     * attribute that is absent or unrecognized falls back to its mapper's default value.
     */
    private fun parseRouteOptions(plannedRouteExtension: XmlElement): RouteCalculationOptions? {
        val routeOptions = plannedRouteExtension.children.find { it.name == "routeOptions" } ?: return null

        val builder = RouteCalculationOptions.RouteCalculationOptionsBuilder()

        // Get optimization attribute
        builder.setRouteOptimization(parseRouteOptimization(routeOptions.getAttribute("optimization")))
        builder.setWindingness(parseWindingness(routeOptions.getAttribute("windingness")))
        builder.setHilliness(parseHilliness(routeOptions.getAttribute("hilliness")))

        val avoidancesElement = routeOptions.children.find { it.name == "avoidances" }
        builder.setRouteAvoidances(parseRouteAvoidances(avoidancesElement))

        return builder.build()
    }

    /**
     * A null element (no avoidances child) makes all five levels ALLOW.
     */
    private fun parseRouteAvoidances(element: XmlElement?) = RouteAvoidances(
        parseAvoidanceLevel(element?.getAttribute("motorways")),
        parseAvoidanceLevel(element?.getAttribute("ferries")),
        parseAvoidanceLevel(element?.getAttribute("tunnels")),
        parseAvoidanceLevel(element?.getAttribute("tollRoads")),
        parseAvoidanceLevel(element?.getAttribute("dirtRoads"))
    )

    /**
     * For example, "forbid" maps to FORBID, while "Forbid" or a missing attribute maps to ALLOW
     * because matching is exact and case-sensitive.
     */
    private fun parseAvoidanceLevel(attr: String?) = when (attr) {
        "forbid" -> RouteAvoidances.Level.FORBID
        "avoid" -> RouteAvoidances.Level.AVOID
        else -> RouteAvoidances.Level.ALLOW
    }

    private fun parseHilliness(attr: String?) = when (attr) {
        "prefer" -> Hilliness.PREFER
        "avoid" -> Hilliness.AVOID
        else -> Hilliness.IGNORE
    }

    /**
     * Any value other than "low" or "high", including null, gives MEDIUM.
     */
    private fun parseWindingness(attr: String?) = when (attr) {
        "low" -> Windingness.WINDINGNESS_LOW
        "high" -> Windingness.WINDINGNESS_HIGH
        else -> Windingness.WINDINGNESS_MEDIUM
    }

    /**
     * "winding" maps to the CURVY optimization, and anything else, such as "fastest" or a missing
     * attribute, maps to FASTEST.
     */
    private fun parseRouteOptimization(attr: String?) = when (attr) {
        "shortest" -> RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
        "eco" -> RouteOptimization.ROUTE_OPTIMIZATION_ECO
        "winding" -> RouteOptimization.ROUTE_OPTIMIZATION_CURVY
        else -> RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
    }

    /**
     * Each non-empty track segment is passed to addPoints in turn, and any point that fails aborts
     * the whole track. Segments with no "trkpt" elements are skipped.
     */
    private fun parseTrack(track: XmlElement): DataResult<ImportableTrip> {
        val trip = ImportableTrip()

        val tripName = track.children.find { it.name == "name" }?.text?.trim()
        if (!tripName.isNullOrBlank()) {
            trip.name = tripName
        }

        track.findDescendants("trkseg").forEach { trkseg ->
            val trkpts = trkseg.findDescendants("trkpt")
            if (trkpts.isNotEmpty()) {
                val addPointsResult = addPoints(trkpts, trip)
                if (addPointsResult is DataResult.Failure) {
                    return addPointsResult
                }
            }
        }

        // The empty check is applied to the trip's points after all segments are processed, so a
        // track made only of empty segments fails as EmptyTrip.
        return if (trip.points.isNullOrEmpty()) {
            DataResult.Failure(TripCreatorError.EmptyTrip("Track does not contain any segments or points"))
        } else {
            DataResult.Success(trip)
        }
    }

    /**
     * Dispatches on the element name alone. Names other than "rte" and "trk" fail with
     * IllegalArgument.
     */
    fun parseRootElement(xmlElement: XmlElement): DataResult<ImportableTrip> {
        return when (xmlElement.name) {
            "rte" -> parseRoute(xmlElement)
            "trk" -> parseTrack(xmlElement)
            else -> DataResult.Failure(TripCreatorError.IllegalArgument("Unsupported root element: ${xmlElement.name}"))
        }
    }

    /**
     * Waypoints are treated as one segment, in list order.
     */
    fun parseWaypoints(waypointElements: List<XmlElement>): DataResult<ImportableTrip> {
        val trip = ImportableTrip()

        // With fewer than two elements, no points are parsed, so a single waypoint cannot form a
        // trip on its own.
        if (waypointElements.size >= 2) {
            val pointsResult = addPoints(waypointElements, trip)
            if (pointsResult is DataResult.Failure) {
                return pointsResult
            }
        }

        return if (trip.points.isNullOrEmpty()) {
            DataResult.Failure(TripCreatorError.EmptyTrip("Track does not contain enough waypoints"))
        } else {
            DataResult.Success(trip)
        }
    }
}
