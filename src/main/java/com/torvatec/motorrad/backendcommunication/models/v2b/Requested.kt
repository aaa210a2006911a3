/*
 * Holds one serializable request record; both log fields may be null but must still be present.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class Requested(
    val requestedSince: Long,
    val roles: String,
    val status: String,
    val vin: String,
    val logErrorId: String?,
    val logMessage: String?,
)
