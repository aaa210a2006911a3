/*
 * Holds the tokens and their expirations from a login.
 */
package com.torvatec.connride.feature.dirc.data.model

data class LoginTokenInformation(
    val accessToken: String?,
    val refreshToken: String?,
    val accessExpiration: Long?,
    val refreshExpiration: Long?,
    val idToken: String?
) {
    /**
     * True only when both tokens and both expirations are non-null. idToken is not checked.
     */
    fun isComplete() = accessToken != null &&
            refreshToken != null &&
            accessExpiration != null &&
            refreshExpiration != null
}
