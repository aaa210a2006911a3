/*
 * Holds parking spot counts, an operator and lists of restrictions, services and types; every
 * field defaults to null, so any key may be absent when decoding.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class Parking(
    val spotsNumber: Int? = null,
    val freeSpotsNumber: Int? = null,
    val disabledSpotsNumber: Int? = null,
    val operator: String? = null,
    val restrictions: List<ParkingRestriction>? = null,
    val services: List<ParkingService>? = null,
    val types: List<ParkingTypes>? = null
)
