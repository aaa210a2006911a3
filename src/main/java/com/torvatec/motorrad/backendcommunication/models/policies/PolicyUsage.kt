/*
 * Wraps one Usage so it serializes under a usage key.
 */
package com.torvatec.motorrad.backendcommunication.models.policies

import kotlinx.serialization.Serializable

@Serializable
data class PolicyUsage(
    val usage: Usage
)
