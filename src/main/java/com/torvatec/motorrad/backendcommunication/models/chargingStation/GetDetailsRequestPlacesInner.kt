/*
 * Serializable reference to one provider's place, optionally narrowed to a single EVSE through
 * evseId.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class GetDetailsRequestPlacesInner(
    val providerId: Int,
    val providerPlaceId: String,
    val evseId: String? = null
)
