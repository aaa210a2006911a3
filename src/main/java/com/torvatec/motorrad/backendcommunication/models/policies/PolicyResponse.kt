/*
 * Models a decoded policy with its country, version numbers and text blocks.
 */
package com.torvatec.motorrad.backendcommunication.models.policies

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The text property is read from and written to the JSON key textBlocks.
 */
@Serializable
data class PolicyResponse(
    val name: String,
    val validFrom: String = "",
    val country: String,
    val majorVersion: Int,
    val minorVersion: Int,
    @SerialName("textBlocks")
    val text: List<TextBlock>
)
