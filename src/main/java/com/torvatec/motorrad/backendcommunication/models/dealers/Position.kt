/*
 * Serializable coordinate pair in which absent lat or lng keys decode as 0.0.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

@Serializable
data class Position(
    val lat: Double = 0.0,
    val lng: Double = 0.0
)
