/*
 * Kotlinx-serializable payload that wraps exactly one non-null vehicle object.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class Data(
    val vehicle: Vehicle
)
