/*
 * Declares abstract segment operations and builds one hand-written LiveData stream,
 * observeSegments, on the protected per-track query. That stream forwards a new segment list only
 * when the list length or some segment's point count differs from the last published value.
 * Changes inside points that keep every count equal are therefore not re-emitted. Inserts go
 * through insertSegmentWithId, which returns the segment with its new id, or through the bulk
 * insertSegments, which returns nothing.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegmentWithPoints

abstract class RouteSegmentDao {

    abstract fun deleteAllSegments()

    abstract fun deleteSegment(segmentId: Long)

    abstract fun deleteSegmentsForTrack(trackId: Long)

    abstract fun deleteSegmentByUniqueId(uniqueId: String)

    abstract fun updateSegmentVisibility(segmentId: Long, visible: Boolean)

    fun observeSegments(trackId: Long): LiveData<List<RecordedTrackSegmentWithPoints>> {
        val sourceLive = queryTrackSegmentsLive(trackId)
        return MediatorLiveData<List<RecordedTrackSegmentWithPoints>>().apply {
            // The mediator starts with no value, so the first list is always published. Example:
            // the last published list has two segments with 5 and 8 points. A new list with 5 and
            // 9 points is published, but one with 5 and 8 points whose coordinates moved is not.
            // The fold compares segments by index and stays true once any pair differs. Reading
            // current[index] cannot go out of range because the size check runs first and ||
            // short-circuits.
            addSource(sourceLive) { segments ->
                val current = value
                // only emit when the segment count or a segment's point count changed
                if (current == null ||
                    segments.size != current.size ||
                    segments.foldIndexed(false) { index, hasChanged, segment ->
                        hasChanged || segment.points.size != current[index].points.size
                    }
                ) {
                    value = segments // publish changes
                }
            }
        }
    }

    abstract fun querySegmentById(segmentId: Long): RecordedTrackSegment?

    abstract fun querySegmentsForTrack(trackId: Long): List<RecordedTrackSegment>

    abstract fun querySegmentsWithPoints(trackId: Long): List<RecordedTrackSegmentWithPoints>?

    abstract fun querySegmentsForBike(bikeId: Long): List<RecordedTrackSegment>

    protected abstract fun queryTrackSegmentsLive(trackId: Long): LiveData<List<RecordedTrackSegmentWithPoints>>

    abstract fun querySegmentByUniqueId(uniqueId: String): RecordedTrackSegment?

    abstract fun queryAllSegments(): List<RecordedTrackSegment>

    abstract fun observeAllSegments(): LiveData<List<RecordedTrackSegment>>

    protected abstract fun insertSegment(segment: RecordedTrackSegment): Long

    abstract fun countSegmentsForTrack(trackId: Long): Int?

    abstract fun querySegmentIds(ids: List<Long>): List<Long>

    /**
     * Returns no ids, so callers who need the generated ids must use insertSegmentWithId one
     * segment at a time.
     */
    abstract fun insertSegments(vararg segments: RecordedTrackSegment)

    // Inserts the segment and returns a copy carrying the generated id
    fun insertSegmentWithId(segment: RecordedTrackSegment): RecordedTrackSegment {
        return segment.copy(id = insertSegment(segment))
    }

}
