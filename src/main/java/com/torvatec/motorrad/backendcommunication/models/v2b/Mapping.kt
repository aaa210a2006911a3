/*
 * Serializable vehicle-mapping record; every field defaults to null, so decoding accepts JSON that
 * omits any key.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class Mapping(
    val mappedSince: String? = null,
    val roles: List<String?>? = null,
    val status: String? = null,
    val vehicleBrand: String? = null,
    val vin: String? = null,
    val vinClock: Int? = null
)
