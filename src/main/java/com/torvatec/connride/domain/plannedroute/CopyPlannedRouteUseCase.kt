/*
 * Copies a stored planned route into a new planned track that stands apart from its source. Both
 * public methods follow the same path: load the source through the repository, reset the id, clear
 * ride-specific fields with copyTrackForNewRoute, build the position lists, and insert them
 * together with the new track. If the source is missing, the method returns null and nothing is
 * inserted. copyPlannedRoute keeps both waypoints and track. copyAndConvertTrackToWaypoints turns
 * every track point into a waypoint.
 */
package com.torvatec.connride.domain.plannedroute

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import routedata.toGeocodedPosition

/**
 * Use case for [PlannedTrack] copy tasks.
 *
 * source is [PlannedTrack]
 */
class CopyPlannedRouteUseCase(
    private val plannedRouteRepository: PlannedRouteRepository,
) {

    suspend fun copyAndConvertTrackToWaypoints(srcPlannedTrackId: Long): PlannedTrack? {
        val srcPlannedWithTrack = plannedRouteRepository.getPlannedRoute(srcPlannedTrackId)
            ?: return null
        // The id is reset first and the ride fields are cleared after it; each copy call builds a
        // new instance, so the loaded source entity is left unchanged.
        val dstPlannedTrack = srcPlannedWithTrack.plannedTrack
            .copy(id = 0L)
            .copyTrackForNewRoute()
        // Every track point becomes a waypoint, the source's own waypoints are dropped and no
        // track positions are stored; for example, 300 track points give 300 waypoints and an
        // empty track list, and an empty track gives no waypoints.
        val waypointPositions = srcPlannedWithTrack.trackPoints
            .map { currentTrackPoint ->
                GeocodedPosition(
                    latitude = currentTrackPoint.latitude,
                    longitude = currentTrackPoint.longitude,
                )
            }

        // store copied planned track
        return plannedRouteRepository.insertPlannedTrack(
            plannedTrack = dstPlannedTrack,
            waypointPositions = waypointPositions,
            trackPositions = emptyList(),
        )
    }

    /**
     * The copied [PlannedTrack] becomes an independent track from the source:
     * its ID is reset to 0.
     *
     * Source is [PlannedTrack]
     */
    suspend fun copyPlannedRoute(srcPlannedTrackId: Long): PlannedTrack? {
        val srcPlannedWithTrack = plannedRouteRepository.getPlannedRoute(srcPlannedTrackId)
            ?: return null
        val dstPlannedTrack = srcPlannedWithTrack.plannedTrack
            .copy(id = 0L)
            .copyTrackForNewRoute()
        // Unlike the conversion method, both the source waypoints and its track points carry over,
        // each list in its original order.
        val waypoints = srcPlannedWithTrack.waypoints
            .map { it.toGeocodedPosition() }
        val trackPositions = srcPlannedWithTrack.trackPoints
            .map {
                GeoPosition(
                    latitude = it.latitude,
                    longitude = it.longitude,
                )
            }

        // store copied planned track
        return plannedRouteRepository.insertPlannedTrack(
            plannedTrack = dstPlannedTrack,
            waypointPositions = waypoints,
            trackPositions = trackPositions,
        )
    }

    // clears the ride-specific values of the copy
    private fun PlannedTrack.copyTrackForNewRoute(): PlannedTrack {
        val src = this
        // Every field not named here keeps the source's value.
        return src.copy(
            plannedTime = null,
            startOfRideDate = null,
            isShared = false,
            mapImage = null,
            remoteId = null,
        )
    }
}
