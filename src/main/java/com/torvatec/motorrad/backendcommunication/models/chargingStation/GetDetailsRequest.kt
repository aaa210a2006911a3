/*
 * Serializable request body listing the places to get charging station details for, with optional
 * filters that default to null, and an enum of charging capabilities.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only places is required, and includeProperties is a var, so it can be changed after the request
 * is built.
 */
@Serializable
data class GetDetailsRequest(
    val places: List<GetDetailsRequestPlacesInner>,
    val includeSources: List<String>? = null,
    val excludeSources: List<RequestExcludeSources>? = null,
    var includeProperties: List<RequestIncludeProperties>? = null,
    val origin: String? = null,
    val preferredFuelTypeFamily: FuelTypeFamily? = null,
    val chargingCapabilities: List<ChargingCapabilities>? = null,
    val charging: ChargingRequestParameters? = null,
    val startDateTime: String? = null,
    val endDateTime: String? = null,
) {
    /**
     * Each constant's SerialName matches its value string, so the JSON name and value stay the
     * same unless one is edited alone.
     */
    enum class ChargingCapabilities(val value: String) {
        @SerialName(value = "DC")
        DC("DC"),

        @SerialName(value = "AC")
        AC("AC"),

        @SerialName(value = "PNC")
        PNC("PNC"),

        @SerialName(value = "NONE")
        NONE("NONE"),
    }
}
