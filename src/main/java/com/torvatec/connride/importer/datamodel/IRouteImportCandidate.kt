package com.torvatec.connride.importer.datamodel

/**
 * A candidate for a route import.
 */
interface IRouteImportCandidate {

    /**
     * The format of the imported trip.
     */
    enum class ImportFormat {
        GPX
    }

    /**
     * The file format.
     */
    val format: ImportFormat get() = importFormat

    val importFormat: ImportFormat

    /**
     * The name of the route.
     */
    val name: String

    /**
     * The trip data.
     */
    val trip: ImportableTrip get() = importableTrip

    val importableTrip: ImportableTrip
}
