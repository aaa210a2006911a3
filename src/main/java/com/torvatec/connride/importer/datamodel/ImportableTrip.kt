package com.torvatec.connride.importer.datamodel

import com.torvatec.connride.navigation.component.RouteCalculationOptions

/**
 * A trip read from a file, before it is imported as a planned route: its segments of points and,
 * for a planned route that the app exported, its route options, length and duration. The importer
 * reads [title], [options] and the estimated length and duration: the same values under the names
 * of the planned route.
 */
class ImportableTrip {

    /**
     * A track gives track points, a route or a list of waypoints gives waypoints.
     */
    enum class Type {
        TRACK, ROUTE, WAYPOINT
    }

    var type: Type = Type.TRACK
    var name: String? = null
    var routeOptions: RouteCalculationOptions? = null
    var lengthInMeters: Int? = null
    var durationInSeconds: Int? = null

    private val segmentList = mutableListOf<ImportableSegment>()

    val segments: List<ImportableSegment> get() = segmentList

    /** The points of all segments, in order. */
    val points: List<ImportablePoint> get() = segmentList.flatMap { it.points }

    val title: String? get() = name
    val options: RouteCalculationOptions? get() = routeOptions
    val estimatedLengthInMeters: Int? get() = lengthInMeters
    val estimatedDurationInSeconds: Int? get() = durationInSeconds

    /**
     * Adds the segment after those read so far: a track with several segments keeps them all.
     */
    fun setSegment(segment: ImportableSegment) {
        segmentList.add(segment)
    }
}
