/*
 * Serializable request body holding only a vin, which is required.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class DynamicDataRequest(
    val vin: String
)
