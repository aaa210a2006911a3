/*
 * Serializable logout reply carrying a single token string, which is required and not nullable.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.logout

import kotlinx.serialization.Serializable

@Serializable
data class LogoutResponse(
    val token: String,
)
