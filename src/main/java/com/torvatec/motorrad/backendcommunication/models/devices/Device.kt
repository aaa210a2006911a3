/*
 * A device registered for push notifications; selfRegistered marks this phone in the list.
 */
package com.torvatec.motorrad.backendcommunication.models.devices

import kotlinx.serialization.Serializable

@Serializable
data class Device(
    val id: String? = null,
    val clientId: String? = null,
    val deviceName: String? = null,
    val name: String? = null,
    val modelVariant: String? = null,
    val token: String? = null,
    val creationDate: String? = null,
    val selfRegistered: Boolean? = null,
)
