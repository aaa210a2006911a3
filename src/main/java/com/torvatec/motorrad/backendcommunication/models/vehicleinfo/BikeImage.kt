/*
 * Holds one bike image with its metadata and optional raw bytes, and overrides equality and
 * hashing so that instances with identical byte contents count as equal.
 */
package com.torvatec.motorrad.backendcommunication.models.vehicleinfo

import java.util.Date

data class BikeImage(
    val id: Long = 0,
    val bikeId: Long,
    val bikeColor: String?,
    val imageUrl: String?,
    val bikeImage: ByteArray? = null,
    val lastModified: Date?,
    val type: String,
) {
    // Compares the image bytes by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BikeImage

        if (id != other.id) return false
        if (bikeId != other.bikeId) return false
        if (bikeColor != other.bikeColor) return false
        if (imageUrl != other.imageUrl) return false
        // Two null byte arrays count as equal, but a null array and a non-null array never do.
        if (bikeImage != null) {
            if (other.bikeImage == null) return false
            if (!bikeImage.contentEquals(other.bikeImage)) return false
        } else if (other.bikeImage != null) return false
        if (lastModified != other.lastModified) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Uses contentHashCode for the bytes so that instances equal under equals share a hash, and
     * each null field adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + bikeId.hashCode()
        result = 31 * result + (bikeColor?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (bikeImage?.contentHashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    /**
     * Each image kind has a fixed integer code from 1 to 3.
     */
    enum class Type(val value: Int) {
        COLOR_TILE(1),
        RIDER_VIEW(2),
        SIDE_VIEW(3),
    }
}
