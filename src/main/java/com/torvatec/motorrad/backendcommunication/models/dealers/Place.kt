/*
 * Holds one serializable place record made of nested address, category, contact, dealer and
 * position objects plus plain string and number fields. Every field has a default, so construction
 * without arguments works and kotlinx.serialization fills any key missing from the input with that
 * default. Equality, hashing and text output all walk the same twelve properties in the same
 * order, so records decoded from identical input compare equal and hash alike.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

/**
 * Place object of a dealer.
 * Object contains basically dealer-shop information (address, contact, dealer).
 */
@Serializable
class Place(
    val address: Address = Address(),
    private val category: Category = Category(),
    val contact: Contact = Contact(),
    val dealer: Dealer = Dealer(),
    private val formattedAddress: String = "",
    private val hasChildrenPois: String = "",
    private val placeType: String = "",
    val position: Position = Position(),
    private val provider: String = "",
    private val providerId: Int = 0,
    private val providerPlaceId: String = "",
    val title: String = ""
) {
    /**
     * equals method override
     *
     * @param other the object to be compared
     * @return boolean value
     */
    override fun equals(other: Any?): Boolean {
        // The same reference returns at once. Any non-Place, including null, is unequal.
        if (this === other) return true
        if (other !is Place) return false
        if (address != other.address) return false
        // Private fields such as category still take part, so two places with the same visible
        // title and address can differ.
        if (category != other.category) return false
        if (contact != other.contact) return false
        if (dealer != other.dealer) return false
        if (formattedAddress != other.formattedAddress) return false
        if (hasChildrenPois != other.hasChildrenPois) return false
        if (placeType != other.placeType) return false
        if (position != other.position) return false
        if (provider != other.provider) return false
        if (providerId != other.providerId) return false
        if (providerPlaceId != other.providerPlaceId) return false
        if (title != other.title) return false
        return true
    }

    /**
     * hashCode method override
     *
     * @return hash code of this object
     */
    override fun hashCode(): Int {
        // Folds field hashes in the same order as equals with result = 31 * result + next. For
        // example, field hashes 1 then 2 give 31 * 1 + 2 = 33. Int overflow wraps silently. A
        // field added to equals must be added here too, or equal objects could hash differently.
        var result = address.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + contact.hashCode()
        result = 31 * result + dealer.hashCode()
        result = 31 * result + formattedAddress.hashCode()
        result = 31 * result + hasChildrenPois.hashCode()
        result = 31 * result + placeType.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + provider.hashCode()
        result = 31 * result + providerId.hashCode()
        result = 31 * result + providerPlaceId.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    /**
     * toString method override
     *
     * @return string representation of the object
     */
    override fun toString(): String {
        // Nested objects appear through their own toString, and private fields are included.
        return "Place(address=$address, category=$category, contact=$contact, dealer=$dealer, formattedAddress=$formattedAddress, hasChildrenPois=$hasChildrenPois, placeType=$placeType, position=$position, provider=$provider, providerId=$providerId, providerPlaceId=$providerPlaceId, title=$title)"
    }
}
