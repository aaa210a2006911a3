/*
 * Serializable policy text for one language, decoded from JSON.
 */
package com.torvatec.motorrad.backendcommunication.models.policies

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key usageDefinitions fills usageDefinition; only brand may be absent, and it then
 * defaults to null.
 */
@Serializable
data class TextBlock(
    val language: String,
    val brand: Brand? = null,
    @SerialName("usageDefinitions")
    val usageDefinition: List<UsageDefinition>,
    val usageText: List<UsageText>,
)
