/*
 * Holds one track segment's file name and size for transfer.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class TrackSegment(
	@Transient
	val id: Long = 0L,
	val itemId: String? = null,
	val segmentFileName: String? = null,
	val segmentFileSize: Int?,
	@Transient
	val trackId: Long = 0L,
	@Transient
	val isSynced: Boolean = true
)
