/*
 * Serializable guidance state holding an activeGuidance flag, which defaults to false, and an
 * optional trip time.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class GuidanceContext(
    val activeGuidance: Boolean? = false,

    val tripTime: GuidanceContextTripTime? = null

) : HashMap<String, Any>()
