/*
 * Serializable wrapper holding one optional sponsored image, null when the JSON omits it.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
public data class RequestAdvertisementProperties(

    val sponsoredImage: RequestAdvertisementPropertiesSponsoredImage? = null,
)
