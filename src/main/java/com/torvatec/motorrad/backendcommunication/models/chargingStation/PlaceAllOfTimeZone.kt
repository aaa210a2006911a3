/*
 * Serializable time-zone data: utcOffset is required, while name may be omitted and then decodes
 * as null.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
@Suppress("unused")
data class PlaceAllOfTimeZone(

    val utcOffset: String,

    val name: String? = null
)
