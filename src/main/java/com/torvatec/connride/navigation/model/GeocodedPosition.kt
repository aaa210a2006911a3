package com.torvatec.connride.navigation.model

import java.io.Serializable

/**
 * A position plus optional meta information like a [title], an [address] and an [id].
 *
 * @param latitude  The latitude.
 * @param longitude The longitude.
 * @property title     A short description of this position.
 * @property address   The address of this position.
 * @property id        An identifier of this position.
 */
class GeocodedPosition(
    latitude: Double,
    longitude: Double,
    val title: String? = null,
    val address: String? = null,
    val id: Serializable? = null
) : GeoPosition(latitude, longitude) {

    /**
     * Two GeocodedPositions match only if title, address, id and coordinates all match. Against
     * any other object, the base equality alone decides.
     */
    override fun equals(other: Any?): Boolean {
        if (other is GeocodedPosition) {
            return other.title == title && other.address == address && other.id == id && super.equals(other)
        }
        return super.equals(other)
    }

    /**
     * Extends the base hash with the optional fields, with null counting as 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    /**
     * Null fields are left out, e.g. "[lat=1.0, lon=2.0, title=Home]".
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("[")
        sb.append("lat=$latitude")
        sb.append(", lon=$longitude")
        if (id != null) sb.append(", id=$id")
        if (title != null) sb.append(", title=$title")
        if (address != null) sb.append(", address=$address")
        sb.append("]")
        return sb.toString()
    }
}
