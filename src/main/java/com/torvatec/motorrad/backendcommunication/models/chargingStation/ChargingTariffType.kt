/*
 * Serializable AC/DC tariff enum whose toString returns its value string.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
enum class ChargingTariffType(val value: String) {
    AC("AC"),
    DC("DC");
    override fun toString(): String = value
}
