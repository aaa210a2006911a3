/*
 * Reads, counts, updates, deletes and inserts waypoints belonging to a planned track, all keyed by
 * track id. getWaypoints returns only the endpoints, and copyWaypoint wraps the protected insert.
 */
package com.torvatec.connride.persistence.room.dao

import com.torvatec.connride.persistence.room.entity.PlannedTrackWaypoint

abstract class WaypointDao {

    abstract fun getWaypointsForTrack(trackId: Long): List<PlannedTrackWaypoint>

    abstract fun getFirstWaypoint(trackId: Long): PlannedTrackWaypoint?

    abstract fun getLastWaypoint(trackId: Long): PlannedTrackWaypoint?

    fun getWaypoints(trackId: Long): List<PlannedTrackWaypoint> =
        ArrayList<PlannedTrackWaypoint>().also {
            // The result holds at most two entries, first then last, and is empty when both
            // queries return null. A track whose first and last queries return the same waypoint
            // yields it twice.
            getFirstWaypoint(trackId)?.let { wp -> it.add(wp) }
            getLastWaypoint(trackId)?.let { wp -> it.add(wp) }
        }

    abstract fun getWaypointCount(trackId: Long): Long

    abstract fun deleteWaypoints(trackId: Long)

    abstract fun updateWaypoint(wp: PlannedTrackWaypoint)

    protected abstract fun insertWaypoint(wp: PlannedTrackWaypoint): Long

    fun copyWaypoint(waypoint: PlannedTrackWaypoint): PlannedTrackWaypoint {
        // The waypoint is inserted exactly as passed, id included. newTrackId holds the key
        // returned by insertWaypoint, which the returned copy carries.
        val newTrackId = insertWaypoint(waypoint)
        return waypoint.copy(
            id = newTrackId
        )
    }

}
