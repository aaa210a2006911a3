package com.torvatec.connride.feature.dirc.network.n

import com.google.gson.annotations.SerializedName

/** The sign-in service's token answer (authorization code or refresh token exchanged). */
data class LoginResponse(
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("refresh_token")
    val refreshToken: String? = null,
    @SerializedName("expires_in")
    val expiresIn: Long? = null,
    @SerializedName("id_token")
    val idToken: String? = null
)

/** What the sign-in service tells about an access token: the hashed customer id. */
data class TokenInfo(
    @SerializedName("user_id")
    val userId: String? = null
)

/** The sign-in service's answer to a revocation: the token it revoked. */
data class RevokeResponse(
    @SerializedName("token")
    val token: String? = null
)
