/*
 * Serializable POI filter made of a key, a POIFilterType, an optional category reference and
 * optional values.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only name and type are required when decoding; a missing values array becomes null, not an empty
 * list.
 */
@Serializable
/**
 * A generic way to provide POI filters
 *
 * @property name: The key of the filter
 * @property type: The filter type
 * @property losCatRef: Category Reference from LOS
 * @property propertyValues: A collection of filter values, serialized as "values"
 */
data class POIFilter(
    val name: String,

    val type: POIFilterType,

    val losCatRef: String? = null,

    @SerialName("values")
    val propertyValues: List<String>? = null
)
