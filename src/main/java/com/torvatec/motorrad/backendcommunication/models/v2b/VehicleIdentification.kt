/*
 * Serializable model holding only a vehicle's VIN, wrapped in Value.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class VehicleIdentification(
    val vin: Value<String>
)
