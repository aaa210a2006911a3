/*
 * Holds an optional phone and website as the PoiDetails PlaceExtension variant, compared, hashed
 * and printed by those two fields only.
 */
package com.torvatec.connride.persistence.room.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("PoiDetails")
class PoiDetailsPlaceExtension(
    val phone: String? = null,
    val website: String? = null,
) : PlaceExtension() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoiDetailsPlaceExtension) return false

        if (phone != other.phone) return false
        if (website != other.website) return false

        return true
    }

    override fun hashCode(): Int {
        // If phone is null and website is not, the result is just the website hash, because 31 * 0
        // is 0.
        var result = phone?.hashCode() ?: 0
        result = 31 * result + (website?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PoiDetailsPlaceExtension(phone=$phone, website=$website)"
    }
}
