/*
 * Pairs a provider place id string with a numeric provider id, which falls back to 332 when
 * omitted at construction or absent from serialized input. Both fields are private, so callers use
 * the object only through serialization and comparison.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

/**
 * Model of a place id together with its provider id
 *
 */
@Serializable
class PlaceProvider(
    private val providerPlaceId: String,
    private val providerId: Int = 332
) {
    /**
     * Equals method override
     *
     * @param other the object to be compared
     * @return boolean value
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaceProvider) return false
        if (providerPlaceId != other.providerPlaceId) return false
        if (providerId != other.providerId) return false
        return true
    }

    /**
     * hashCode method override
     *
     * @return int value hash
     */
    override fun hashCode(): Int {
        // Int.hashCode is the value itself, so an id string hashing to h with providerId 332 gives
        // 31 * h + 332.
        var result = providerPlaceId.hashCode()
        result = 31 * result + providerId.hashCode()
        return result
    }

    /**
     * toString method override
     *
     * @return String object representation
     */
    override fun toString(): String {
        return "PlaceProvider(providerPlaceId=$providerPlaceId, providerId=$providerId)"
    }
}
