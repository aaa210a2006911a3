package com.torvatec.connride.network.chargingstationsearch.models

import kotlinx.serialization.Serializable

/**
 * Possible values for the status of a charging station connector.
 */
@Serializable
enum class ChargingStationConnectorStatus {
    /**
     * The charging station connector status is unavailable.
     */
    UNAVAILABLE,

    /**
     * The charging station connector status is unknown.
     */
    UNKNOWN,

    /**
     * The charging station connector is free-to-use.
     */
    FREE,

    /**
     * The charging station is partially occupied.
     */
    PARTIALLY_OCCUPIED,

    /**
     * The charging station connector is occupied.
     */
    OCCUPIED,
}
