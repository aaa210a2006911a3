/*
 * Serializable wrapper for one optional app reference; it decodes as null when the field is
 * missing.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class PlaceAllOfAppReferences(
    val tencentMpp: TencentMppAppReference? = null
)
