/*
 * Kotlinx-serializable payload that holds two required, non-null strings: a vin and a role.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class PreconditionCheckRequest(val vin: String, val role: String)
