/*
 * Serializable reply giving the token and its validity value for one VIN and role.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(
    val vin: String,
    val role: String,
    val token: String,
    val validity: Long,
)
