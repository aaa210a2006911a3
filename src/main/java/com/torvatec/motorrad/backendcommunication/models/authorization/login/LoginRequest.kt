/*
 * The authorization code that the sign-in page handed back, to be exchanged for tokens.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.login

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val code: String,
    val redirectUri: String,
    val codeVerifier: String? = null,
)
