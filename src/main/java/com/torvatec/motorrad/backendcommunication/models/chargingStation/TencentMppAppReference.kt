/*
 * Reference of a place into a mini program app.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class TencentMppAppReference(
    val appId: String? = null,
    val path: String? = null,
)
