/*
 * Wraps one string, which is read from and written to the JSON key value and exposed as text.
 */
package com.torvatec.motorrad.backendcommunication.models.policies

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UsageText(
    @SerialName("value")
    val text: String
)
