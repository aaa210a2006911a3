package com.torvatec.connride.importer

import com.torvatec.connride.ResourceIds
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.importer.datamodel.ImportablePoint
import com.torvatec.connride.importer.datamodel.ImportableTrip
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.utils.GeocodingHelper
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import java.util.Date
import java.util.logging.Logger

/**
 * An object to help import trips into the planned route repository.
 */
internal object TripImporter : KoinComponent {
    /** Logger. */
    private val LOGGER = Logger.getLogger(TripImporter::class.java.simpleName)

    /** The repository to store planned trips. */
    private val repository: PlannedRouteRepository by inject()

    /**
     * Converts a list of [ImportablePoint] to a list of [GeocodedPosition].
     * Points without title and address are reverse geocoded, unless the list exceeds the batch size.
     *
     * @param importablePoints List of [ImportablePoint].
     * @return List of [GeocodedPosition].
     */
    private suspend fun importablePointsToGeocodedPositions(importablePoints: List<ImportablePoint>): List<GeocodedPosition> =
        if (importablePoints.size > ImportBatchSize.batchSize) {
            // Above the batch size no point is reverse geocoded, so points without title and
            // address are stored with whatever those fields hold.
            importablePoints.map { it.toGeocodedPosition() }
        } else {
            // Points are geocoded one after another, with one call per point whose title and
            // address are both null or blank. A point with either field filled is kept unchanged.
            importablePoints.map { importablePoint ->
                if (importablePoint.title.isNullOrBlank() && importablePoint.address.isNullOrBlank()) {
                    GeocodingHelper.reverseGeocodeSuspend(
                        position = GeoPosition(
                            importablePoint.latitude,
                            importablePoint.longitude
                        )
                    )
                } else {
                    importablePoint.toGeocodedPosition()
                }
            }
        }

    /**
     * Converts an [ImportablePoint] to [GeoPosition].
     *
     * @receiver [ImportablePoint]
     * @return [GeoPosition]
     */
    private fun ImportablePoint.toGeoPosition() = GeoPosition(latitude, longitude)

    /**
     * Converts an [ImportablePoint] to [GeocodedPosition].
     *
     * @receiver [ImportablePoint]
     * @return [GeocodedPosition]
     */
    private fun ImportablePoint.toGeocodedPosition() = GeocodedPosition(
        latitude = latitude,
        longitude = longitude,
        title = title,
        address = address
    )

    /**
     * Imports an [ImportableTrip] as a planned trip with route. The points of [trip] become the
     * waypoints, the points of [routeTrip] become the track points.
     *
     * @param trip The trip segments.
     * @param routeTrip The trip whose points are used as track points.
     * @return [PlannedTrack]
     */
    suspend fun importTripWithRoute(
        trip: ImportableTrip,
        routeTrip: ImportableTrip
    ): PlannedTrack {
        // A blank or missing title is replaced by the default title, formatted with the current
        // local time to the minute.
        val title = if (trip.title.isNullOrBlank()) {
            StringResources.getFormattedString(
                ResourceIds.defaultTripTitle,
                DateTime.now().toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
            )
        } else {
            trip.title
        }

        // Create a planned track object
        val plannedTrack = PlannedTrack(
            title = title,
            source = PlannedTrack.Source.PLANNED,
            created = Date(),
            estimatedLengthInMeters = trip.estimatedLengthInMeters?.toLong() ?: 0L,
            estimatedDurationInSeconds = trip.estimatedDurationInSeconds?.toLong() ?: 0L,
            options = trip.options
        )

        // Segments are concatenated in order, and segment boundaries are not kept in the waypoint
        // list.
        val importablePoints = mutableListOf<ImportablePoint>()
        trip.segments.forEach {
            importablePoints.addAll(it.points)
        }
        val geocodedPositions = importablePointsToGeocodedPositions(importablePoints)

        val importableTrackPoints = mutableListOf<ImportablePoint>()
        routeTrip.segments.forEach {
            importableTrackPoints.addAll(it.points)
        }
        // Track points are never geocoded, so their count is not limited by the batch size.
        val trackPoints = importableTrackPoints.map { it.toGeoPosition() }

        // Insert into database now
        val updatedPlannedTrack = repository.insertPlannedRoute(
            plannedRoute = plannedTrack,
            waypoints = geocodedPositions,
            trackPoints = trackPoints
        )

        LOGGER.fine("Imported planned route '${updatedPlannedTrack.title}' to DB, id = ${updatedPlannedTrack.id}")

        // This returns the repository's result, which carries the id logged above. The creation
        // date is the import time and is not taken from the trip.
        return updatedPlannedTrack
    }

    /**
     * Imports an [ImportableTrip]. In contrast to [importTripWithRoute], the
     * [PlannedTrack.Source] depends on the trip type. Only a trip of type [ImportableTrip.Type.TRACK]
     * yields track points, only a trip of type [ImportableTrip.Type.ROUTE] or
     * [ImportableTrip.Type.WAYPOINT] yields waypoints.
     *
     * @param trip The trip segments.
     * @return [PlannedTrack]
     */
    suspend fun importTrip(trip: ImportableTrip): PlannedTrack {
        // No duplicate lookup happens before the insert, unlike RouteImporterProtobuf.importRoute.
        val title = if (trip.title.isNullOrBlank()) {
            StringResources.getFormattedString(
                ResourceIds.defaultTripTitle,
                DateTime.now().toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
            )
        } else {
            trip.title
        }

        // Obtain track points and waypoints depending on the trip type
        val routeTrackpoints = if (trip.type == ImportableTrip.Type.TRACK) {
            // Only TRACK trips produce track points; any other type gets an empty list.
            val importablePoints = mutableListOf<ImportablePoint>()
            trip.segments.forEach {
                importablePoints.addAll(it.points)
            }
            importablePoints.map { it.toGeoPosition() }
        } else {
            emptyList()
        }
        val routeWaypoints = if (trip.type == ImportableTrip.Type.ROUTE || trip.type == ImportableTrip.Type.WAYPOINT) {
            // Only ROUTE and WAYPOINT trips produce waypoints, so a type other than these three is
            // inserted with no points at all.
            val importablePoints = mutableListOf<ImportablePoint>()
            trip.segments.forEach {
                importablePoints.addAll(it.points)
            }
            importablePointsToGeocodedPositions(importablePoints)
        } else {
            emptyList()
        }

        // Geocoding leaves the list length unchanged, so this compares the original point count
        // with the batch size. A WAYPOINT trip above it is stored as IMPORTED. A ROUTE trip is
        // also stored as IMPORTED unless the developer setting is on and it is within the batch
        // size. TRACK trips are always stored as IMPORTED.
        val plannedTrackSource = when {
            trip.type == ImportableTrip.Type.WAYPOINT && routeWaypoints.size <= ImportBatchSize.batchSize ->
                PlannedTrack.Source.IMPORTED_AS_WAYPOINTS
            trip.type == ImportableTrip.Type.ROUTE && routeWaypoints.size <= ImportBatchSize.batchSize &&
                    DeveloperSettings.isImportGpxImportRouteAsWaypoints() ->
                PlannedTrack.Source.IMPORTED_AS_WAYPOINTS
            else -> PlannedTrack.Source.IMPORTED
        }

        // Create a planned track object
        val plannedTrack = PlannedTrack(
            title = title,
            source = plannedTrackSource,
            created = Date()
        )

        // Insert into database now
        val updatedPlannedTrack = repository.insertPlannedRoute(
            plannedRoute = plannedTrack,
            waypoints = routeWaypoints,
            trackPoints = routeTrackpoints
        )

        LOGGER.fine("Imported route '${updatedPlannedTrack.title}' to DB, id = ${updatedPlannedTrack.id}")

        return updatedPlannedTrack
    }
}
