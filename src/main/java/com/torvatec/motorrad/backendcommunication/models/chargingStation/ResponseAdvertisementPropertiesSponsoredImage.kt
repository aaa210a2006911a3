/*
 * Serializable wrapper holding one optional sponsored-image URL, null when absent.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class ResponseAdvertisementPropertiesSponsoredImage(
    val url: String? = null
)
