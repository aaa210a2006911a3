/*
 * Serializable link to a foreign operator by name, optionally to its location id.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class ForeignOperatorReference(
    val operatorName: String,
    val operatorLocationId: String? = null
)
