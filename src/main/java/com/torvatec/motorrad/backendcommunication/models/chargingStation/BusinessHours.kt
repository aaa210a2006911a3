/*
 * Serializable hours record where every field defaults to null, so a payload that omits any key
 * still decodes.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BusinessHours(
    val formattedHours: List<String>? = null,
    val nextStatusChange: String? = null,
    val nextStatusChangeTime: String? = null,
    val status: Status? = null,
    val structured: List<StructuredTimeDescription>? = null,
) {

    /**
     * SerialName sets each constant's wire text, and value holds the same string for code that
     * needs it.
     */
    enum class Status(val value: String) {
        @SerialName("OPEN")
        OPEN("OPEN"),

        @SerialName("CLOSED")
        CLOSED("CLOSED");
    }
}
