/*
 * Serializable availability record that pairs a status enum with an optional last-update string.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class ChargingStationAvailability(
    val status: Status,
    val lastUpdate: String? = null
) {
    /**
     * Each constant carries a string value identical to its own name.
     */
    enum class Status(val value: String) {
        UNKNOWN("UNKNOWN"),
        FREE("FREE"),
        ALMOST_OCCUPIED("ALMOST_OCCUPIED"),
        ALL_OCCUPIED("ALL_OCCUPIED"),
        OUT_OF_ORDER("OUT_OF_ORDER")
    }
}
