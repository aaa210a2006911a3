/*
 * Serializable holder for four optional dealer identifiers; each defaults to null, so any of them
 * may be missing when decoding.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class DealerForeignIds(

    val businessPartnerId: String? = null,

    val agDealerCode: String? = null,

    val distributionPartnerNumber: String? = null,

    val outlet: String? = null
)
