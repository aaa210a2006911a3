package com.torvatec.connride.network.chargingstationsearch.models

import kotlinx.serialization.Serializable

/**
 * DTO for a charging station connector.
 *
 * @property plugType The type of the connector.
 *
 * @property powerWatt Gets the maximum possible power in watt.
 *
 * @property totalConnectorCount The total connector count.
 *
 * @property freeConnectorCount The number of connectors available.
 */
@Serializable
data class ChargingStationConnector(
    val plugType: ChargingStationPlugType = ChargingStationPlugType.UNKNOWN,
    val powerWatt: Int? = null,
    val totalConnectorCount: Int = 0,
    val freeConnectorCount: Int? = null,
)
