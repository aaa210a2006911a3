/*
 * Holds serializable phoneme data for one language, with an optional title and address. It gets
 * value semantics by hand: two instances are equal exactly when language, title and address all
 * match.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
public class Phonemes(
    private val language: String,
    private val title: String? = null,
    private val address: AddressPhonemes? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Phonemes) return false

        if (language != other.language) return false
        if (title != other.title) return false
        if (address != other.address) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash combines the fields with the 31-multiplier scheme, and a null field adds 0.
        // Equal instances therefore always produce equal hashes.
        var result = language.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "Phonemes(language=$language, title=$title, address=$address)"
}
