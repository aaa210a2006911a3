package com.torvatec.connride.importer

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.generated.PlannedRouteProtos
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.utils.extensions.toPlannedTrackSource
import com.torvatec.connride.utils.extensions.toRouteCalculationOptions
import java.util.Date

/**
 * Imports routes from a Protobuf model.
 */
class RouteImporterProtobuf(private val repository: PlannedRouteRepository) {
    /**
     * Returns a list of all [GeoPosition] found in the route.
     */
    private fun toGeoPositions(route: PlannedRouteProtos.PlannedRoute): List<GeoPosition> {
        val list = mutableListOf<GeoPosition>()
        for (point in route.trackpointsList) {
            list.add(GeoPosition(
                    point.latitude.toDouble(),
                    point.longitude.toDouble())
            )
        }
        return list
    }

    /**
     * Returns a list of all [GeocodedPosition] found in the route.
     */
    private fun toGeocodedPositions(route: PlannedRouteProtos.PlannedRoute): List<GeocodedPosition> {
        val list = mutableListOf<GeocodedPosition>()
        for (waypoint in route.waypointsList) {
            list.add(GeocodedPosition(
                    latitude = waypoint.latitude.toDouble(),
                    longitude = waypoint.longitude.toDouble(),
                    title = if (waypoint.hasTitle()) waypoint.title else null,
                    address = if (waypoint.hasAddress()) waypoint.address else null)
            )
        }
        return list
    }

    /**
     * Imports a route to the database. The result is the inserted [PlannedTrack] or null if the route is not
     * initialized or was already imported.
     */
    suspend fun importRoute(route: PlannedRouteProtos.PlannedRoute): PlannedTrack? {
        // A message missing required fields is rejected before any repository lookup, so nothing
        // is inserted for it.
        if (!route.isInitialized) {
            return null
        }

        // An absent title stays null on the stored track but is looked up as an empty title in the
        // duplicate check below, so untitled routes with the same creation date count as
        // duplicates.
        val title = if (route.hasTitle()) route.title else null
        val source = route.source.toPlannedTrackSource()

        // Prevent adding of multiple routes with the same timestamp and title
        if (repository.findPlannedRoutes(created = Date(route.creationDate), title = title ?: "").isNotEmpty()) {
            ImporterLogger.logger.fine("Route already found, ignoring (date=${route.creationDate}, title=$title)")
            return null
        }

        // Obtain input waypoints and route points
        val routeWaypoints = toGeocodedPositions(route)
        // The same waypoint list goes into the options as intermediate destinations and to the
        // repository, so both views of the route agree.
        val routeTrackpoints = toGeoPositions(route)

        // Adapt the options for the track
        val updatedOptions = route.routeCalculationSettings.toRouteCalculationOptions().copy(
                waypoints = routeWaypoints,
                track = RouteCalculationOptions.Track(polyline = routeTrackpoints)
        )

        // Create a planned track object
        val plannedTrack = PlannedTrack(
                title = title,
                source = source,
                created = Date(route.creationDate),
                estimatedLengthInMeters = if (route.hasEstimatedLengthInMeters()) route.estimatedLengthInMeters.toLong() else 0L,
                estimatedDurationInSeconds = if (route.hasEstimatedDurationInSeconds()) route.estimatedDurationInSeconds.toLong() else 0L,
                options = updatedOptions
        )

        // Insert into database now; the inserted track carries its id.
        return repository.insertPlannedRoute(
                plannedRoute = plannedTrack,
                waypoints = routeWaypoints,
                trackPoints = routeTrackpoints
        )
    }

    /**
     * Updates a previously imported route with the route calculation options, waypoints and track points of the
     * given [PlannedRouteProtos.PlannedRoute], keeping the start, destination and track title of the existing track.
     */
    suspend fun importRouteOptionsAndPoints(
            route: PlannedRouteProtos.PlannedRoute,
            track: PlannedTrack
    ): PlannedTrack {
        // Obtain input waypoints and route points as well as the differently formatted options
        val routeWaypoints = toGeocodedPositions(route)
        val routeTrackpoints = toGeoPositions(route)
        // No initialization or duplicate check happens here. Start and destination from the
        // incoming settings are always replaced by the existing track's values, or by
        // GeoPosition.INVALID when the track has no options.
        val updatedInputOptions = route.routeCalculationSettings.toRouteCalculationOptions()

        // Adapt the options for the track, keeping current start and end position if possible
        val updatedOptions = updatedInputOptions.copy(
                start = track.options?.start ?: GeoPosition.INVALID,
                destination = track.options?.destination ?: GeoPosition.INVALID,
                waypoints = routeWaypoints,
                track = RouteCalculationOptions.Track(polyline = routeTrackpoints, title = track.options?.track?.title)
        )

        // The copy keeps the existing title, source and creation date, and only the options
        // change. Only a synced track asks the repository to keep its timestamp.
        val updatedPlannedTrack = track.copy(
                options = updatedOptions
        )

        // Insert into database now
        repository.updatePlannedRoute(
                plannedRoute = updatedPlannedTrack,
                waypoints = routeWaypoints,
                trackPoints = routeTrackpoints,
                isSynced = track.isSynced
        )

        return updatedPlannedTrack
    }
}
