/*
 * Turns stored track segments with their points into the display segment models.
 */
package com.torvatec.connride.ui.activity

import com.torvatec.connride.persistence.room.entity.RecordedTrackSegmentWithPoints

object RecordedTrackSegmentMapper {

    fun toSegments(list: List<RecordedTrackSegmentWithPoints>?): List<RecordedTrackSegmentModel> {
        // A null list gives an empty result rather than failing.
        if (list == null) {
            return emptyList()
        }

        val segments = ArrayList<RecordedTrackSegmentModel>(list.size)
        for (segment in list) {
            val roomPoints = ArrayList<RecordedTrackPointModel>()
            for (point in segment.points) {
                val lat = point.latitude
                val long = point.longitude
                // Points lacking either coordinate are dropped, but the segment is still added
                // even if no points remain.
                if (lat != null && long != null) {
                    roomPoints.add(RecordedTrackPointModel(lat.toDouble(), long.toDouble()))
                }
            }
            segments.add(RecordedTrackSegmentModel(roomPoints))
        }

        return segments
    }
}
