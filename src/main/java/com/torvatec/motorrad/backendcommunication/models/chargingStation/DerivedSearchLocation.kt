/*
 * Serializable model of a derived search location and its reason; absent fields decode as null.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class DerivedSearchLocation(
    val searchLocation: String? = null,
    val reason: Reason? = null,
) {
    public enum class Reason(public val value: String) {
        /**
         * SerialName sets the JSON string matched on decode.
         */
        @SerialName("ADDRESS_INPUT_RESOLVED_TO_POINT")
        ADDRESS_INPUT_RESOLVED_TO_POINT("ADDRESS_INPUT_RESOLVED_TO_POINT"),
    }
}
