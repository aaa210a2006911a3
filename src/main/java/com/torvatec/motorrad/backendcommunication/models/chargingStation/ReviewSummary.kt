/*
 * Serializable review summary from a provider; every property has a default, so JSON with missing
 * keys still decodes.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class ReviewSummary(
    val provider: String? = null,
    val ciVersion: String? = null,
    val averageRating: Double? = null,
    val reviewCount: Int? = null,
    val ratingIconId: String? = null,
    val availableIcons: List<ChargingStationReviewIcon>? = null,
    val attributionRequired: Boolean? = false,
    val availableAttributionIcons: List<ChargingStationReviewIcon>? = null
)
