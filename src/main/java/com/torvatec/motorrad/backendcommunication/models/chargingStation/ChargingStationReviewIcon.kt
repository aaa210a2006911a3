/*
 * Serializable model holding an optional icon download path, null when absent.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class ChargingStationReviewIcon(
    val downloadPath: String? = null
)
