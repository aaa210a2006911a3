/*
 * Top-level customer payload; decoding fails when businessPartner is absent, because it has no
 * default.
 */
package com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles

import kotlinx.serialization.Serializable

@Serializable
data class CustomerData(
    val businessPartner: BusinessPartnerData

)
