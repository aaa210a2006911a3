/*
 * Serializable error details read from a JSON object with six required fields.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys requestUrl, statusCode and logMessage fill url, code and message.
 */
@Serializable
data class ErrorReason(
    @SerialName("requestUrl")
    val url: String,
    val logTransactionId: String,
    val requestTimestamp: String,
    val logErrorId: String,
    @SerialName("statusCode")
    val code: Int,
    @SerialName("logMessage")
    val message: String
)
