/*
 * Enumerates the AC and DC phase codes; toString returns each code's value string.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
public enum class Phase(
    public val value: String,
) {
    AC("AC"),
    DC("DC"),
    ;

    override fun toString(): String = value
}
