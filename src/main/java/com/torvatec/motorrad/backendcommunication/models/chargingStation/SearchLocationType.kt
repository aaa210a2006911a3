/*
 * Enumerates the kinds of location a search can use; each constant is serialized under the string
 * given in its SerialName.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SearchLocationType(val value: String) {
    @SerialName(value = "POINT")
    POINT("POINT"),

    @SerialName(value = "MBR")
    MBR("MBR"),

    @SerialName(value = "ROUTE")
    ROUTE("ROUTE"),

    @SerialName(value = "ROUTE_POLYLINE")
    ROUTE_POLYLINE("ROUTE_POLYLINE"),

    @SerialName(value = "ADDRESS")
    ADDRESS("ADDRESS");

    /**
     * Returns the stored value, which matches the serial name, so string interpolation gives the
     * same text as serialization.
     */
    override fun toString(): String {
        return value
    }
}
