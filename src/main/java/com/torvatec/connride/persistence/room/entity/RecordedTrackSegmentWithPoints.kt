/*
 * Segment details together with its points, using normal data-class equality.
 */
package com.torvatec.connride.persistence.room.entity

import java.util.Date

data class RecordedTrackSegmentWithPoints(
	val id: Long,
	val trackId: Long,
	val startTimestamp: Date?,
	val endTimestamp: Date?,
	val filename: String?,
	val points: List<RecordedTrackPoint>
)
