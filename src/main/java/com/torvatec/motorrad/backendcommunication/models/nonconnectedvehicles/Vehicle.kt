/*
 * A vehicle of the customer's profile that is not connected to the app.
 */
package com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles

import kotlinx.serialization.Serializable

@Serializable
data class Vehicle(
    val vin: String? = null,
    val firstName: String? = null,
    val productionYear: String? = null,
    val description: String? = null,
    val mileage: String? = null,
    val licensePlate: String? = null,
    val customExtension: CustomExtension? = null,
    val isStateErased: Boolean? = null,
)
