package com.torvatec.connride.importer.datamodel

import com.torvatec.connride.domain.trip.details.TripSegment

/**
 * A run of points of an importable trip, in the order of the file.
 */
class ImportableSegment : TripSegment {
    private val pointList = mutableListOf<ImportablePoint>()

    override val points: List<ImportablePoint> get() = pointList

    fun add(point: ImportablePoint) {
        pointList.add(point)
    }
}
