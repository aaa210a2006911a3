/*
 * Holds optional dealer contact and identifier strings as a serializable PlaceExtension variant,
 * with equality, hashing and text form over all five fields.
 */
package com.torvatec.connride.persistence.room.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "Dealer" identifies this subclass when a PlaceExtension is encoded
 * polymorphically, so renaming it changes the encoded form.
 */
@Serializable
@SerialName("Dealer")
class DealerPlaceExtension(
    val phone: String? = null,
    val email: String? = null,
    val website: String? = null,
    val distributionPartnerId: String? = null,
    val outletId: String? = null,
) : PlaceExtension() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Another PlaceExtension subclass is never equal, even when its phone and website match;
        // two null fields compare equal.
        if (other !is DealerPlaceExtension) return false

        if (phone != other.phone) return false
        if (email != other.email) return false
        if (website != other.website) return false
        if (distributionPartnerId != other.distributionPartnerId) return false
        if (outletId != other.outletId) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in the same order as equals, counting null as 0, so an all-null
        // instance hashes to 0.
        var result = phone?.hashCode() ?: 0
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (website?.hashCode() ?: 0)
        result = 31 * result + (distributionPartnerId?.hashCode() ?: 0)
        result = 31 * result + (outletId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DealerPlaceExtension(phone=$phone, email=$email, website=$website, distributionPartnerId=$distributionPartnerId, outletId=$outletId)"
    }
}
