/*
 * Answer of the sign-in service to a device-code (QR) login request.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.login

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceCodeResponse(
    @SerialName("device_code") val deviceCode: String,
    @SerialName("user_code") val userCode: String,
    @SerialName("verification_uri") val verificationUri: String,
)
