/*
 * Holds picture metadata for sync as a kotlinx.serialization CloudItem: EXIF timestamps and
 * coordinates, a position, a size, a local reference and a track reference.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class RecordedTrackPicture(
    @Transient override val id: Long = 0L,
    @SerialName("_deleted") override val deleted: Boolean? = null,
    val exifCreationTimestamp: Long? = null,
    val exifLat: Double? = null,
    val exifLon: Double? = null,
    val exifModificationTimestamp: Long? = null,
    override val itemId: String? = null,
    val lat: Double? = null,
    val localReference: String? = null,
    val lon: Double? = null,
    val size: Double? = null,
    val trackId: String? = null,
    @SerialName("_version") override val version: Int? = 0,
    @Transient
    val isSynced: Boolean = true
) : CloudItem
