/*
 * Describes a JSON login result decoded with kotlinx.serialization, mapping snake_case keys onto
 * the properties; scope is the only value that may not be null.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.login

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    @SerialName("access_token") val accessToken: String?,
    @SerialName("expires_in") val expireDuration: Long?,
    @SerialName("refresh_token") val refreshToken: String?,
    @SerialName("scope") val authorizationScope: String,
    @SerialName("id_token") val idToken: String?,
    val gcid: String?
)
