/*
 * Serializable body asking for a token for one VIN and role.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class TokenRequest(
    val vin: String,
    val role: String,
)
