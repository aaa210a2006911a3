/*
 * Serializable image entry with an optional color code, modification time and URL.
 */
package com.torvatec.motorrad.backendcommunication.models.vehicleinfo

import kotlinx.serialization.Serializable

@Serializable
data class Image(
    val colorCode: String?,
    val lastModified: Long?,
    val url: String?,
)
