/*
 * Answer to a device registration: the client id the backend gave the device.
 */
package com.torvatec.motorrad.backendcommunication.models.devices

import kotlinx.serialization.Serializable

@Serializable
data class DeviceRegistrationResponse(
    val clientId: String? = null,
)
