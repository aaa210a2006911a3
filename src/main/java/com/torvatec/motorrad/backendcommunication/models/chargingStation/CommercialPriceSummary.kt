package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

/**
 * @param priceSummaryText can be null
 */
@Serializable
data class CommercialPriceSummary (
    val priceRangeLevel: Double? = null,
    val priceRangeText: String? = null,
    val priceSummaryText: String? = null,
    val free: Boolean? = false

)
