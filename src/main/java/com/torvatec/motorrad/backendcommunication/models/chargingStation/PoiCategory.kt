/*
 * Serializable point-of-interest category; a missing name decodes to null while the category
 * string and id are required.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class PoiCategory(
    val losCategory: String,
    val mguVehicleCategoryId: Int,
    val name: String? = null
)
