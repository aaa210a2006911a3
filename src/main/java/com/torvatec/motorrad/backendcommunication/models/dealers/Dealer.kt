package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

/**
 * This class holds all the information about a workshop/dealer
 */
@Serializable
data class Dealer(
    val brand: String = "",
    val businessType: List<String> = emptyList(),
    val distributionCategory: String = "",
    val distributionTypes: List<String> = emptyList(),
    val foreignIds: ForeignIds = ForeignIds(),
    val naviPublished: Boolean = false,
    val outletType: String = ""
)
