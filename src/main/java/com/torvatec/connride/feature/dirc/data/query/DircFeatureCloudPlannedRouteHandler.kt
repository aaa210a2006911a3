/*
 * Applies one cloud planned-route record to the local database. When a() is true the local route
 * with the same unique key is deleted; otherwise the record is turned into a PlannedTrack and
 * inserted or updated. Routes are matched by the unique key from f(), and a record without one
 * changes nothing.
 */
package com.torvatec.connride.feature.dirc.data.query

import com.amazonaws.amplify.generated.graphql.ListUserDataQuery
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.feature.dirc.data.upload.toPlannedSource
import com.torvatec.connride.feature.dirc.utils.extensions.mergeOptions
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import java.util.Date

class DircFeatureCloudPlannedRouteHandler(
    private val plannedRouteRepository: PlannedRouteRepository
) {
    suspend fun syncRoute(route: ListUserDataQuery.AsCloudPlannedRoute) {
        if (route.a() == true) {
            removeRouteFromLocalDb(route)
        } else {
            updateRouteInLocalDb(route)
        }
    }

    private suspend fun removeRouteFromLocalDb(route: ListUserDataQuery.AsCloudPlannedRoute) {
        val routeId = route.f() ?: return
        plannedRouteRepository.deletePlannedRouteByUniqueId(routeId)
    }

    private suspend fun updateRouteInLocalDb(route: ListUserDataQuery.AsCloudPlannedRoute) {
        val plannedRouteUniqueKey = route.f() ?: return
        val cloudRouteOptions = route.toRouteCalculationOptions()
        val cloudPlannedRoute = with(route) {
            // Cloud times are in seconds and Date takes milliseconds, so 90 becomes 90000; a
            // missing time falls back to now. A missing length or duration becomes 0.
            PlannedTrack(
                title = m(),
                source = k().toPlannedSource(),
                created = Date(c()?.let { it * 1000 } ?: System.currentTimeMillis()),
                estimatedLengthInMeters = g()?.toLong() ?: 0L,
                estimatedDurationInSeconds = d()?.toLong() ?: 0L,
                options = cloudRouteOptions,
                uniqueId = plannedRouteUniqueKey,
                isSynced = true,
                filename = routeFileName(),
                filesize = routeFileSize()
            )
        }

        val plannedRouteDb = plannedRouteRepository.loadPlannedRouteByUniqueId(plannedRouteUniqueKey)
        // No local row with this key means the route is new and is inserted as it came from the
        // cloud.
        if (plannedRouteDb == null) {
            plannedRouteRepository.insertPlannedRouteMetaData(
                cloudPlannedRoute,
                true
            )
        } else {
            // The existing row keeps its id, and its stored options are merged with the cloud
            // options through mergeOptions rather than replaced.
            val updatedPlannedRoute = cloudPlannedRoute.copy(
                id = plannedRouteDb.id,
                options = cloudRouteOptions.mergeOptions(
                    plannedRouteDb.options
                )
            )

            plannedRouteRepository.updatePlannedRouteMetaData(updatedPlannedRoute, true)
            // When the cloud file name differs from the stored one, the stored track and waypoints
            // for this route id are deleted after the metadata update. An equal file name keeps
            // them.
            if (plannedRouteDb.filename != cloudPlannedRoute.filename) {
                plannedRouteRepository.deleteTrackAndWaypointsForPlannedRoute(plannedRouteDb.id)
            }
        }
    }
}
