package com.torvatec.connride.importer.datamodel

import com.torvatec.connride.domain.trip.details.TripPoint

/**
 * A point of an importable trip as a file gives it. The importer of a planned route takes
 * [name] as the waypoint's title and [description] as its address.
 */
class ImportablePoint : TripPoint {
    override var latitude: Double = Double.NaN
    override var longitude: Double = Double.NaN
    var elevation: Double? = null
    var name: String? = null
    var description: String? = null

    val title: String? get() = name
    val address: String? get() = description

    /** Both coordinates are set and on the globe. */
    fun isValid(): Boolean = latitude in -90.0..90.0 && longitude in -180.0..180.0

    override fun toString(): String =
        "ImportablePoint(latitude=$latitude, longitude=$longitude, elevation=$elevation, name=$name, description=$description)"
}
