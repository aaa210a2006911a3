package com.torvatec.connride.network.chargingstationsearch.models

import kotlinx.serialization.Serializable

/**
 * DTO for a charging point.
 *
 * @property providerPoiId The POI id of the provider that runs this charging point.
 *
 * @property connectors The list of all connectors of this charging point.
 */
@Serializable
data class ChargePoint(
    val providerPoiId: String,
    val connectors: List<ChargingStationConnector> = emptyList(),
)
