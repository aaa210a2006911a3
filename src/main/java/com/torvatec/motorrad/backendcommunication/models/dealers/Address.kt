/*
 * Postal address of a dealer place.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

/**
 * Missing parts decode as empty strings rather than null, so callers never see null here.
 */
@Serializable
data class Address(
    val street: String = "",
    val houseNumber: String = "",
    val postalCode: String = "",
    val city: String = "",
    val country: String = "",
)
