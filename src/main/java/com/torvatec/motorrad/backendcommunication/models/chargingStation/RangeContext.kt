/*
 * Serializable remaining-range readings (combined, electric, combustion), each nullable and
 * defaulting to null when absent from decoded input.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Suppress("MaxLineLength")
// Also a string-keyed map; equality and hash code only cover the range properties
@Serializable
data class RangeContext(
    val combinedRemainingRange: Float? = null,
    val electricRemainingRange: Float? = null,
    val combustionRemainingRange: Float? = null
) : HashMap<String, Any>()
