/*
 * Serializable provider identifiers for a place; no field has a default, so decoding fails if any
 * is missing.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class PlaceAllOfForeignIds(
    val provider: String,
    val providerId: Int,
    val providerPlaceId: String
)
