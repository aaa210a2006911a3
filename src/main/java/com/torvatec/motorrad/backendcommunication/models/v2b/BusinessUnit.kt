/*
 * Holds an optional brand and market; missing fields decode as null.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class BusinessUnit(
    val brand: String? = null,
    val market: String? = null
)
