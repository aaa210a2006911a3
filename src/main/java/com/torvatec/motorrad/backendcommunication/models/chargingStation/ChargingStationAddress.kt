/*
 * Postal address of a charging station.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

/**
 * Each part defaults to null, so a station sent with only some address parts still decodes.
 */
@Serializable
data class ChargingStationAddress(
    val street: String? = null,
    val houseNumber: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val country: String? = null,
)
