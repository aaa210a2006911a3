/*
 * Pairs a filter name with an optional list of values, serialized under the JSON key "values".
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class POIFilterRequestValue(
    val name: String,
    @SerialName("values")
    val propertyValues: List<String>? = null
)
