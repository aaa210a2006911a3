/*
 * Serializable request body with a gcid and a vin, both required.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class DeleteMappingRequest(
    val gcid: String,
    val vin: String,
)
