/*
 * Holds a dealer's external identifiers for kotlinx.serialization.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

/**
 * Keys missing from the input decode as empty strings, and the private fields are still
 * serialized.
 */
@Serializable
data class ForeignIds(
    private val agDealerCode: String = "",
    private val businessPartnerId: String = "",
    val distributionPartnerNumber: String = "",
    val outlet: String = "",
)
