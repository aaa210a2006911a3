/*
 * Serializable holder for an optional street-name list; a missing key decodes as null.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class AddressIntersection(
    val streets: List<String>? = null,
)
