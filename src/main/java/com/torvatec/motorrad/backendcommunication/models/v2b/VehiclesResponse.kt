/*
 * Serializable response pairing one confirmed record with requested records.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class VehiclesResponse(
    val confirmed: Confirmed,
    val requested: List<Requested>,
)
