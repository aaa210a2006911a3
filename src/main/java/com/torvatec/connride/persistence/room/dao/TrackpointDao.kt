/*
 * Reads, counts, deletes and inserts trackpoints belonging to a planned track, all keyed by track
 * id. getTrackpoints returns only the endpoints, and copyTrackpoint wraps the protected insert.
 */
package com.torvatec.connride.persistence.room.dao

import com.torvatec.connride.persistence.room.entity.PlannedTrackTrackpoint

abstract class TrackpointDao {

    abstract fun getTrackpointsForTrack(trackId: Long): List<PlannedTrackTrackpoint>

    abstract fun getFirstTrackpoint(trackId: Long): PlannedTrackTrackpoint?

    abstract fun getLastTrackpoint(trackId: Long): PlannedTrackTrackpoint?

    fun getTrackpoints(trackId: Long): List<PlannedTrackTrackpoint> =
        ArrayList<PlannedTrackTrackpoint>().also {
            // The result holds at most two entries, first then last, and is empty when both
            // queries return null. A track whose first and last queries return the same point
            // yields that point twice.
            getFirstTrackpoint(trackId)?.let { wp -> it.add(wp) }
            getLastTrackpoint(trackId)?.let { wp -> it.add(wp) }
        }

    abstract fun getTrackpointCount(trackId: Long): Long

    abstract fun deleteTrackpoints(trackId: Long)

    protected abstract fun insertTrackpoint(wp: PlannedTrackTrackpoint): Long

    fun copyTrackpoint(trackpoint: PlannedTrackTrackpoint): PlannedTrackTrackpoint {
        // The trackpoint is inserted exactly as passed, id included. newTrackId holds the key
        // returned by insertTrackpoint, which the returned copy carries.
        val newTrackId = insertTrackpoint(trackpoint)
        return trackpoint.copy(
            id = newTrackId
        )
    }

}
