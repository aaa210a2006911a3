/*
 * Gson request body for an authorization-code token exchange, with properties mapped to snake_case
 * JSON keys.
 */
package com.torvatec.connride.feature.dirc.network.m

import com.google.gson.annotations.SerializedName

/**
 * grantType defaults to authorization_code, so callers pass only code and redirectUri.
 */
data class LoginRequest (
        @field:SerializedName("grant_type")
        val grantType: String = "authorization_code",
        @field:SerializedName("code")
        val code: String,
        @field:SerializedName("redirect_uri")
        val redirectUri: String
)
