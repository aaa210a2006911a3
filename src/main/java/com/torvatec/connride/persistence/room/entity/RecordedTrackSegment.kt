/*
 * Holds a track segment's timing and file details. Equality uses only id, trackId and filename, so
 * timestamps, uniqueId and sync state never affect it.
 */
package com.torvatec.connride.persistence.room.entity

import java.util.Date

data class RecordedTrackSegment(
	val id: Long = 0L,
	val trackId: Long,
	val startTimestamp: Date? = null,
	val endTimestamp: Date? = null,
	val uniqueId: String? = null,
	var isSynced: Boolean = false,
	var filename: String? = null,
	var filesize: Int? = null
) {
	// Segments are equal by id, track and filename only
	override fun equals(other: Any?): Boolean {
		if (other is RecordedTrackSegment) {
			return this.id == other.id && this.trackId == other.trackId && this.filename == other.filename
		}
		return false
	}

	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + trackId.hashCode()
		// A null filename hashes to 0, which stays consistent with equals treating two null
		// filenames as equal.
		result = 31 * result + (filename?.hashCode() ?: 0)
		return result
	}
}
