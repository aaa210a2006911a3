/*
 * Device list payload in which both the list and each entry may be null, defaulting to null when
 * absent.
 */
package com.torvatec.motorrad.backendcommunication.models.devices

import kotlinx.serialization.Serializable

@Serializable
data class DevicesListResponse(
    val devices: List<Device?>? = null
)
