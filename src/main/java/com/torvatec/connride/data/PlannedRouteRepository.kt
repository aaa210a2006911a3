/*
 * Stores and loads planned routes and their waypoints and track points through three DAOs taken
 * from one database controller. Single reads run on the IO dispatcher via withContext. Writes that
 * touch more than one row run inside databaseController.runInTransaction, so a route row and its
 * points change together. Before a route is deleted, most delete paths record a DeletableObject
 * for it if it has both a uniqueId and a cloudVersion. Bulk deletes do this only while the DIRC
 * feature is enabled, and deletePlannedRouteByUniqueId records nothing.
 */
package com.torvatec.connride.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.PlannedTrackTrackpoint
import com.torvatec.connride.persistence.room.entity.PlannedTrackWaypoint
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import java.util.Date

class PlannedRouteRepository(
    private val databaseController: WelviTixDatabaseController,
    private val deletedObjectRepository: DeletableObjectRepository
) : KoinComponent {

    /**
     * The DAOs are fetched once at construction and share the controller's database, so work
     * inside runInTransaction covers all three.
     */
    private val plannedTrackDao = databaseController.database.plannedTrackDao()
    private val waypointDao = databaseController.database.plannedTrackWaypointDao()
    private val trackPointDao = databaseController.database.plannedTrackTrackpointDao()

    /**
     * Loads every planned track, then keeps those with neither waypoints nor track points. This
     * makes two extra queries per track, so the cost grows with the number of routes.
     */
    suspend fun getPlannedRoutesWithMissingTrackAndWaypoints(): List<PlannedTrack> {
        return withContext(CoroutineDispatchers.io) {
            plannedTrackDao.getAllPlannedTracks().filter {
                waypointDao.getWaypointsForTrack(it.id).isEmpty() && trackPointDao.getTrackpointsForTrack(it.id).isEmpty()
            }
        }
    }

    suspend fun getWaypointsCount(plannedRoute: PlannedTrack): Long {
        return withContext(CoroutineDispatchers.io) {
            waypointDao.getWaypointCount(plannedRoute.id)
        }
    }

    suspend fun getTrackPointsCount(plannedRoute: PlannedTrack): Long {
        return withContext(CoroutineDispatchers.io) {
            trackPointDao.getTrackpointCount(plannedRoute.id)
        }
    }

    suspend fun loadAllPlannedRoutes(source: PlannedTrack.Source) = withContext(CoroutineDispatchers.io) {
        plannedTrackDao.getTracksBySource(source)
    }

    /**
     * Counts by loading the full route list and taking its size, not through a count query.
     */
    suspend fun getRouteCount(): Long = loadAllPlannedRoutes().size.toLong()

    suspend fun loadAllPlannedRoutes(): List<PlannedTrack> = withContext(CoroutineDispatchers.io) {
        plannedTrackDao.getAllPlannedTracks()
    }

    suspend fun loadPlannedRoutesByIsSynced(isSynced: Boolean) = withContext(CoroutineDispatchers.io) {
        plannedTrackDao.getTracksByFlag(isSynced)
    }

    /**
     * Renames and then rereads the row in the same transaction. It returns null when no track has
     * that id.
     */
    suspend fun renamePlannedRoute(plannedRouteId: Long, name: String): PlannedTrack? {
        return databaseController.runInTransaction {
            plannedTrackDao.updateTrackName(plannedRouteId, name)
            plannedTrackDao.getPlannedTrack(plannedRouteId)
        }
    }

    /**
     * Replaces all points of the route. The old waypoint and track point rows are deleted first,
     * then the track row is updated with the given isSynced, then the new points are inserted in
     * list order under plannedRoute.id. The route must already exist with that id. Empty lists
     * leave it with no points.
     */
    suspend fun updatePlannedRoute(plannedRoute: PlannedTrack, waypoints: List<GeocodedPosition>, trackPoints: List<GeoPosition>, isSynced: Boolean) {
        databaseController.runInTransaction {
            waypointDao.deleteWaypoints(plannedRoute.id)
            trackPointDao.deleteTrackpoints(plannedRoute.id)
            plannedTrackDao.updatePlannedTrack(plannedRoute.copy(isSynced = isSynced))
            waypoints.forEach { waypoint ->
                waypointDao.copyWaypoint(
                    PlannedTrackWaypoint(
                        plannedTrackId = plannedRoute.id,
                        latitude = waypoint.latitude,
                        longitude = waypoint.longitude,
                        title = waypoint.title,
                        address = waypoint.address
                    )
                )
            }
            trackPoints.forEach { point ->
                trackPointDao.copyTrackpoint(
                    PlannedTrackTrackpoint(
                        plannedTrackId = plannedRoute.id,
                        latitude = point.latitude,
                        longitude = point.longitude
                    )
                )
            }
        }
    }

    /**
     * Writes only the track row with the new isSynced flag. Waypoints and track points are left as
     * stored.
     */
    suspend fun updatePlannedRouteMetaData(plannedRoute: PlannedTrack, isSynced: Boolean) {
        databaseController.runInTransaction {
            plannedTrackDao.updatePlannedTrack(
                plannedRoute.copy(
                    isSynced = isSynced
                )
            )
        }
    }

    /**
     * Returns false and changes nothing when no route has plannedRouteId. Otherwise it replaces
     * the old row with a new one and returns true, all in one transaction.
     */
    suspend fun copyPlannedRouteAndDeleteOld(
        plannedRouteId: Long,
        route: Route,
        options: RouteCalculationOptions?,
        waypoints: List<GeocodedPosition>,
        trackPoints: List<GeoPosition>
    ): Boolean {
        return databaseController.runInTransaction {
            plannedTrackDao.getPlannedTrack(plannedRouteId)?.let { oldPlannedRoute ->

                // The copy is stored as a new, unsynced planned route without cloud identity
                val updatedPlannedRoute = oldPlannedRoute.copy(
                    id = 0L,
                    source = PlannedTrack.Source.PLANNED,
                    estimatedLengthInMeters = route.lengthInMeters.toLong(),
                    estimatedDurationInSeconds = route.durationInSeconds.toLong(),
                    options = options,
                    uniqueId = null,
                    cloudVersion = null,
                    isSynced = false
                )

                // The old route is reported before its row is deleted, because only it still
                // carries the uniqueId and cloudVersion that the copy clears.
                reportDeletedPlannedRoute(oldPlannedRoute)
                plannedTrackDao.deletePlannedTrack(oldPlannedRoute)

                // Calls the helper that has no transaction of its own, so the delete and the
                // insert commit or fail together.
                insertPlannedRouteWithPoints(updatedPlannedRoute, waypoints, trackPoints)

                true
            } ?: false
        }
    }

    /**
     * Removes only the points and keeps the track row. The route then matches
     * getPlannedRoutesWithMissingTrackAndWaypoints.
     */
    suspend fun deleteTrackAndWaypointsForPlannedRoute(plannedRouteId: Long) {
        databaseController.runInTransaction {
            trackPointDao.deleteTrackpoints(plannedRouteId)
            waypointDao.deleteWaypoints(plannedRouteId)
        }
    }

    /**
     * Reporting must come first. It reads the tracks of this source, and after
     * deleteTracksBySource those rows are gone.
     */
    suspend fun deletePlannedRoutesBySource(source: PlannedTrack.Source) {
        databaseController.runInTransaction {
            reportDeletedPlannedRoutes(source)
            plannedTrackDao.deleteTracksBySource(source)
        }
    }

    /**
     * Each source runs in its own transaction. If one fails, the sources before it stay deleted.
     */
    suspend fun deletePlannedRoutesBySources(sources: List<PlannedTrack.Source>) {
        sources.forEach {
            deletePlannedRoutesBySource(it)
        }
    }

    /**
     * Does nothing when the id is unknown. Otherwise it reports the stored row and then deletes it
     * by id.
     */
    suspend fun deletePlannedRouteById(plannedRouteId: Long) {
        databaseController.runInTransaction {
            plannedTrackDao.getPlannedTrack(plannedRouteId)?.let {
                reportDeletedPlannedRoute(it)
                plannedTrackDao.deleteTrackById(plannedRouteId)
            }
        }
    }

    suspend fun deletePlannedRoute(plannedRoute: PlannedTrack) {
        databaseController.runInTransaction {
            reportDeletedPlannedRoute(plannedRoute)
            plannedTrackDao.deletePlannedTrack(plannedRoute)
        }
    }

    /**
     * Deletes by uniqueId through deleteTracksByName and, unlike the other single-route deletes,
     * records no DeletableObject.
     */
    suspend fun deletePlannedRouteByUniqueId(uniqueId: String) {
        databaseController.runInTransaction {
            plannedTrackDao.deleteTracksByName(uniqueId)
        }
    }

    /**
     * Each route gets its own transaction and its own deletion report, in list order.
     */
    suspend fun deletePlannedRoutes(plannedRoutes: List<PlannedTrack>) {
        plannedRoutes.forEach {
            deletePlannedRoute(it)
        }
    }

    /**
     * With deleteFromCloud false, all rows are removed and no DeletableObject is recorded.
     */
    suspend fun deleteAllPlannedRoutes(deleteFromCloud: Boolean) {
        databaseController.runInTransaction {
            if (deleteFromCloud) {
                reportDeletedPlannedRoutes()
            }
            plannedTrackDao.deleteAllPlannedTracks()
        }
    }

    /**
     * Not suspend and not moved to the IO dispatcher, so the query runs on the caller's thread.
     * The same holds for getWaypoints and getTrackPoints.
     */
    fun findPlannedRoutes(created: Date, title: String): List<PlannedTrack> {
        return plannedTrackDao.getPlannedTracksByDate(created, title)
    }


    fun getWaypoints(plannedRoute: PlannedTrack) = waypointDao.getWaypointsForTrack(plannedRoute.id)

    fun getTrackPoints(plannedRoute: PlannedTrack): List<PlannedTrackTrackpoint> = trackPointDao.getTrackpointsForTrack(plannedRoute.id)

    suspend fun loadPlannedRoute(id: Long): PlannedTrack? = withContext(CoroutineDispatchers.io) {
        plannedTrackDao.getPlannedTrack(id)
    }

    suspend fun loadPlannedRouteByUniqueId(uniqueId: String): PlannedTrack? = withContext(CoroutineDispatchers.io) {
        plannedTrackDao.getPlannedTrackByName(uniqueId)
    }

    /**
     * Returns the first and last position of the chosen list. A single point yields the same
     * position twice, and an empty list yields Pair(null, null).
     */
    suspend fun loadFirstAndLastPoints(plannedRoute: PlannedTrack): Pair<GeoPosition?, GeoPosition?> {
        val points = withContext(CoroutineDispatchers.io) {
            // The when covers the three sources and is used as an expression, so a new Source
            // value will not compile until it is handled here.
            when (plannedRoute.source) {
                PlannedTrack.Source.IMPORTED -> {
                    // Imported routes fall back to their waypoints when no track points are stored
                    val trackPoints = trackPointDao.getTrackpoints(plannedRoute.id).map { GeoPosition(it.latitude, it.longitude) }
                    if (trackPoints.isEmpty()) {
                        waypointDao.getWaypoints(plannedRoute.id).map { GeoPosition(it.latitude, it.longitude) }
                    } else {
                        trackPoints
                    }
                }

                // For these sources only waypoints are read, even if track points are stored.
                PlannedTrack.Source.PLANNED, PlannedTrack.Source.IMPORTED_AS_WAYPOINTS -> waypointDao.getWaypoints(plannedRoute.id).map { GeoPosition(it.latitude, it.longitude) }
            }
        }
        return if (points.isEmpty()) {
            Pair(null, null)
        } else {
            Pair(points.first(), points.last())
        }
    }

    suspend fun insertPlannedRoute(plannedRoute: PlannedTrack, waypoints: List<GeocodedPosition>, trackPoints: List<GeoPosition>): PlannedTrack {
        return databaseController.runInTransaction {
            insertPlannedRouteWithPoints(plannedRoute, waypoints, trackPoints)
        }
    }

    suspend fun insertPlannedRouteMetaData(plannedRoute: PlannedTrack, isSynced: Boolean): PlannedTrack {
        return databaseController.runInTransaction {
            plannedTrackDao.copyPlannedTrack(plannedRoute.copy(isSynced = isSynced))
        }
    }

    /**
     * Has no transaction of its own. insertPlannedRoute and copyPlannedRouteAndDeleteOld call it
     * inside runInTransaction. The points are stored under the id of the track that
     * copyPlannedTrack returns, not the id of the route passed in, and that returned track is the
     * result.
     */
    fun insertPlannedRouteWithPoints(plannedRoute: PlannedTrack, waypoints: List<GeocodedPosition>, trackPoints: List<GeoPosition>): PlannedTrack {
        val plannedRouteId = plannedTrackDao.copyPlannedTrack(plannedRoute)
        waypoints.forEach { waypoint ->
            waypointDao.copyWaypoint(
                PlannedTrackWaypoint(
                    plannedTrackId = plannedRouteId.id,
                    latitude = waypoint.latitude,
                    longitude = waypoint.longitude,
                    title = waypoint.title,
                    address = waypoint.address
                )
            )
        }
        trackPoints.forEach { point ->
            trackPointDao.copyTrackpoint(
                PlannedTrackTrackpoint(
                    plannedTrackId = plannedRouteId.id,
                    latitude = point.latitude,
                    longitude = point.longitude
                )
            )
        }
        return plannedRouteId
    }

    fun observePlannedRoute(id: Long) = plannedTrackDao.observePlannedTrack(id)

    fun observeAllPlannedRoutes(): NonNullLiveData<List<PlannedTrack>> = plannedTrackDao.observeAll()

    fun observePlannedRoutesBySources(sources: List<PlannedTrack.Source>): NonNullLiveData<List<PlannedTrack>> = plannedTrackDao.observeAll(sources)

    fun observePlannedRouteList(): LiveData<List<PlannedTrack>> {
        return plannedTrackDao.observeTrackList()
    }

    /**
     * The two DAO calls run one after the other on the IO dispatcher, not inside a transaction. If
     * the second fails, the first stays applied.
     */
    suspend fun preparePlannedTracksForNewUser() {
        withContext(CoroutineDispatchers.io) {
            plannedTrackDao.clearPlannedTracks()
            plannedTrackDao.deleteCompletedTracks()
        }
    }

    // Without a source, all planned tracks are reported as deleted
    private fun reportDeletedPlannedRoutes(source: PlannedTrack.Source? = null) {
        // Runs only while the DIRC feature is enabled. reportDeletedPlannedRoute has no such
        // check.
        if (Features.isFeatureEnabled(FeatureId.DIRC)) {
            val plannedRoutes = source?.let {
                plannedTrackDao.getTracksBySource(it)
            } ?: plannedTrackDao.getAllPlannedTracks()
            // Keeps only routes that have both a uniqueId and a cloudVersion, and builds one
            // DeletedPlannedRoute entry per route, with that cloudVersion as its version.
            val deletedObjects =
                plannedRoutes.filter { it.uniqueId != null && it.cloudVersion != null }.map { plannedRoute ->
                    DeletableObject(
                        uniqueId = plannedRoute.uniqueId ?: "unknown",
                        type = DeletableObject.DeletableObjectType.DeletedPlannedRoute,
                        version = plannedRoute.cloudVersion ?: 0
                    )
                }
            deletedObjects.forEach(deletedObjectRepository::add)
        }
    }

    /**
     * Reports nothing for a route missing a uniqueId or a cloudVersion, for example a copy made by
     * copyPlannedRouteAndDeleteOld.
     */
    private fun reportDeletedPlannedRoute(plannedRoute: PlannedTrack) {
        if (plannedRoute.uniqueId != null && plannedRoute.cloudVersion != null) {
            val deletedObject = DeletableObject(
                uniqueId = plannedRoute.uniqueId,
                type = DeletableObject.DeletableObjectType.DeletedPlannedRoute,
                version = plannedRoute.cloudVersion
            )
            deletedObjectRepository.add(deletedObject)
        }
    }

}
