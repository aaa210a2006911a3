/*
 * Holds the request body of a dealer search around one location, sent in serialized form.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class DealerSearchRequest(
    val searchLocation: String,
    @EncodeDefault
    val categories: List<String> = listOf("bmwmotorrad_service"),
    @EncodeDefault
    val searchLocationType: String = "POINT",
    val maxResult: Int = 20,
    @EncodeDefault
    val sortingOptions: String = "DISTANCE",
    @EncodeDefault
    val includeProperties: List<String> = listOf("ALL"),
)
