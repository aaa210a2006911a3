/*
 * What the vehicle-info service is asked with: any of the bike's type id, hashed short VIN, type
 * key, VIN and ABS type that are known.
 */
package com.torvatec.motorrad.backendcommunication.models.vehicleinfo

import kotlinx.serialization.Serializable

@Serializable
data class VehicleInfoRequest(
    val vehicleType: String?,
    val hashedVin: String?,
    val typeKey: String?,
    val vin: String?,
    val absType: String?,
)
