/*
 * Phonetic spellings of the parts of a place's address.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class AddressPhonemes(
    val street: String? = null,
    val city: String? = null,
)
