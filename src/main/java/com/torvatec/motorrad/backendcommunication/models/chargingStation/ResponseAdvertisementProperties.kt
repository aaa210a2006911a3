/*
 * Serializable response model pairing an optional trackingId with optional sponsoredImage data,
 * both null when missing.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class ResponseAdvertisementProperties(
    val trackingId: String? = null,
    val sponsoredImage: ResponseAdvertisementPropertiesSponsoredImage? = null,
)
