/*
 * Serializable trip model pairing travelled distance with a trip duration.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class VehicleTravelInfo(
    val travelledDistance: Value<Long>,
    val tripDuration: Value<Int?>
)
