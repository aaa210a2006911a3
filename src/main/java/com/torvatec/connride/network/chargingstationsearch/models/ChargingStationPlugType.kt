/*
 * Maps plug type strings to constants, through SerialName for kotlinx serialization and through
 * fromApiValue for raw strings.
 */
package com.torvatec.connride.network.chargingstationsearch.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ChargingStationPlugType(val apiValue: String?) {
    UNKNOWN(null),

    HOUSEHOLD("HOUSEHOLD"),

    /** Type 1 outlets  */
    @SerialName("TYP1")
    TYPE1("TYP1"),

    /** Type 2 outlets  */
    @SerialName("TYP2")
    TYPE2("TYP2")

    ;

    companion object {
        /**
         * Searches constants by apiValue and falls back to UNKNOWN, so "TYP2" gives TYPE2, and
         * both null and an unlisted string give UNKNOWN.
         */
        fun fromApiValue(apiValue: String?): ChargingStationPlugType = values().firstOrNull { it.apiValue == apiValue } ?: UNKNOWN
    }
}
