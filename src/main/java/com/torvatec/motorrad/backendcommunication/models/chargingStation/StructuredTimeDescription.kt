/*
 * Serializable time window with start and duration strings; recurrence may be absent.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class StructuredTimeDescription(
    val start: String,
    val duration: String,
    val recurrence: String? = null,
)
