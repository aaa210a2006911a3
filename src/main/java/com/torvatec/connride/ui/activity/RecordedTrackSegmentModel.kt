/*
 * Wraps a segment's point list; two segments are equal when their lists hold equal points in the
 * same order.
 */
package com.torvatec.connride.ui.activity

import com.torvatec.connride.domain.trip.details.TripSegment

class RecordedTrackSegmentModel(override val points: List<RecordedTrackPointModel>) : TripSegment {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordedTrackSegmentModel) return false

        if (points != other.points) return false

        return true
    }

    override fun hashCode(): Int {
        return points.hashCode()
    }

    override fun toString(): String {
        return "RecordedTrackSegmentModel(points=$points)"
    }
}
