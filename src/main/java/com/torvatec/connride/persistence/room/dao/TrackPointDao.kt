/*
 * Declares abstract reads and deletes of a track's points, including start, end, time-based and
 * nearest lookups. Points can be inserted from outside subclasses only through insertPointWithId,
 * which returns the point with its generated id.
 */
package com.torvatec.connride.persistence.room.dao

import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import java.util.Date

abstract class TrackPointDao {

    /**
     * Typed non-null, unlike the other single-point queries.
     */
    abstract fun queryPointById(pointId: Long): RecordedTrackPoint

    abstract fun queryPointsForTrack(trackId: Long): List<RecordedTrackPoint>

    abstract fun deletePointsForTrack(trackId: Long)

    protected abstract fun insertPoint(point: RecordedTrackPoint): Long

    // Inserts the point and returns a copy carrying the generated id
    fun insertPointWithId(point: RecordedTrackPoint): RecordedTrackPoint {
        return point.copy(id = insertPoint(point))
    }

    abstract fun queryStartPoint(trackId: Long): RecordedTrackPoint?

    abstract fun queryEndPoint(trackId: Long): RecordedTrackPoint?

    abstract fun queryPointAtTime(trackId: Long, timestamp: Date): RecordedTrackPoint?

    abstract fun queryNearestPoint(trackId: Long): RecordedTrackPoint?
}
