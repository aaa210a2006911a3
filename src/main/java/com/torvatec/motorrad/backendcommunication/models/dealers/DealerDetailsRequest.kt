/*
 * Serializable request body for dealer details at the given places, with defaults for every other
 * field.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

/**
 * Callers need only supply places; the category, point search type and "ALL" properties are
 * otherwise filled in.
 */
@Serializable
data class DealerDetailsRequest(
    val places: List<PlaceProvider>,
    val categories: List<String> = listOf("bmwmotorrad_service"),
    val searchLocationType: String = "POINT",
    val includeProperties: List<String> = listOf("ALL")
)
