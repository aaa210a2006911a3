package com.torvatec.connride.importer.datamodel

/**
 * A run of points of an importable trip, in the order of the file.
 */
class ImportableSegment {
    private val pointList = mutableListOf<ImportablePoint>()

    val points: List<ImportablePoint> get() = pointList

    fun add(point: ImportablePoint) {
        pointList.add(point)
    }
}
