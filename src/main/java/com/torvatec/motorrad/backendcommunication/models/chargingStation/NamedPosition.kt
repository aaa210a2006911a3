package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

/**
 * DTO for Named Position.
 *
 * @property position Position of the location
 * @property name Name of the location
 */
@Serializable
data class NamedPosition(
    val position: WgsPosition,
    val name: String? = null,
)
