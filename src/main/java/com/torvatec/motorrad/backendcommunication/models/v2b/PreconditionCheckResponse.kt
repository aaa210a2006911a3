/*
 * Kotlinx-serializable reply that echoes the vin and adds gcid, result, market and subscriber
 * data.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

/**
 * Only parameterErrors, reason and currentMarket accept null, and no field has a default value.
 */
@Serializable
data class PreconditionCheckResponse(
    val vin: String,
    val gcid: String,
    val result: String,
    val parameterErrors: List<String>?,
    val reason: ErrorReason?,
    val currentMarket: String?,
    val marketChange: Boolean,
    val numSubscribers: Int
)
