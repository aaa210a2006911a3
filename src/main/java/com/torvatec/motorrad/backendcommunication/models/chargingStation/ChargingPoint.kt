/*
 * Holds one serializable charging point: its plugs, optional identifiers that are private to the
 * class, and an optional availability.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class ChargingPoint(
    val plugs: List<Plug>,
    private val evseId: String? = null,
    private val providerChargingPointId: String? = null,
    private val macAddress: String? = null,
    val availability: Availability? = null,
) {
    /**
     * Each value string matches its constant's name; an absent availability stays null rather than
     * UNKNOWN.
     */
    enum class Availability(val value: String) {
        UNKNOWN("UNKNOWN"),
        FREE("FREE"),
        OCCUPIED("OCCUPIED"),
        OUT_OF_ORDER("OUT_OF_ORDER"),
    }
}
