/*
 * Pairs a dealer Place with a distance, using defaults when either key is absent.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

@Serializable
data class Item(
    private val distance: Double = 0.0,
    val place: Place = Place(),
)
