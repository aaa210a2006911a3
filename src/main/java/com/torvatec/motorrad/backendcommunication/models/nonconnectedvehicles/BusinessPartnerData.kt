/*
 * Business partner record where only the vehicles field is required, because it has no default
 * value.
 */
package com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles

import kotlinx.serialization.Serializable

@Serializable
data class BusinessPartnerData(
    val gcid: String? = null,
    @kotlinx.serialization.SerialName("partnerCategory") val businessPartnerType: String? = null,
    val vehicles: VehiclesData
)
