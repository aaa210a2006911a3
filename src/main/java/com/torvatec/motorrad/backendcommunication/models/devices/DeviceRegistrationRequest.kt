/*
 * Registration (or update) of this device for push notifications.
 */
package com.torvatec.motorrad.backendcommunication.models.devices

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a request can carry only the fields known at registration or a
 * partial update.
 */
@Serializable
data class DeviceRegistrationRequest(
    val deviceName: String? = null,
    val pushToken: String? = null,
    val clientId: String? = null,
    val clientNotificationGroup: String? = null,
    val clientSwVersion: String? = null,
    val osName: String? = null,
    val osVersion: String? = null,
    val deviceModel: String? = null,
    val language: String? = null,
)
