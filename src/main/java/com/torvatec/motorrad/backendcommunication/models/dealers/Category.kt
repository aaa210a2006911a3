/*
 * Serializable category record whose defaults let missing keys decode as empty strings or zero.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val losCategory: String = "",
    val mguVehicleCategoryId: Int = 0,
    val name: String = ""
)
