package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A food type with its name, an optional id and whether it is the primary one.
 */
@Serializable
public data class FoodType(
    @SerialName("name") val name: String,
    @SerialName("id") val id: String? = null,
    @SerialName("primary") val primary: Boolean? = false
)
