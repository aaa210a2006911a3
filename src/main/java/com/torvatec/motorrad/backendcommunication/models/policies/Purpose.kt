/*
 * Serializable record carrying only a purpose name string.
 */
package com.torvatec.motorrad.backendcommunication.models.policies

import kotlinx.serialization.Serializable

@Serializable
data class Purpose(
    val name: String
)
