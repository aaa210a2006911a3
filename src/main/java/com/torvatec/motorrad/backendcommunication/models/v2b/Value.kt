/*
 * Holds one serialized reading of type T with its unit and an optional timestamp.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class Value<T>(
    val unit: String = "",
    val value: T? = null,
    val timestamp: String? = null,
)
