/*
 * Serializable wrapper whose one required field holds a Data under key data.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class DynamicDataResponse(
    val data: Data
)
