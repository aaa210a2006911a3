/*
 * Stores a set of login tokens with their expiry times and reports whether they can still be used.
 * hasValidToken uses isUnexpired, which reads each expiration as epoch milliseconds compared
 * against the current clock, while isComplete only checks that values are present. equals and
 * hashCode cover all six fields.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.login

import kotlinx.serialization.Serializable

@Serializable
class LoginTokenInformation(
    val accessToken: String?,
    val refreshToken: String?,
    val accessExpiration: Long?,
    val refreshExpiration: Long?,
    val idToken: String?,
    val gcid: String?
) {
    /**
     * Null, zero or negative values count as expired; for example, a value 5000 ms ahead of now
     * gives true, and any past instant gives false.
     */
    private fun Long?.isUnexpired() = (this != null && this > 0) && ((this - System.currentTimeMillis()) > 0)

    /**
     * Returns true if either token is still unexpired, so an expired access token with a live
     * refresh token still passes.
     */
    fun hasValidToken() = (accessToken != null && accessExpiration.isUnexpired()) || (refreshToken != null && refreshExpiration.isUnexpired())

    /**
     * idToken and gcid are not needed for completeness.
     */
    fun isComplete() = (accessToken != null) && (refreshToken != null) && (accessExpiration != null) && (refreshExpiration != null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginTokenInformation) return false

        if (accessToken != other.accessToken) return false
        if (refreshToken != other.refreshToken) return false
        if (accessExpiration != other.accessExpiration) return false
        if (refreshExpiration != other.refreshExpiration) return false
        if (idToken != other.idToken) return false
        if (gcid != other.gcid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accessToken?.hashCode() ?: 0
        result = 31 * result + (refreshToken?.hashCode() ?: 0)
        result = 31 * result + (accessExpiration?.hashCode() ?: 0)
        result = 31 * result + (refreshExpiration?.hashCode() ?: 0)
        result = 31 * result + (idToken?.hashCode() ?: 0)
        result = 31 * result + (gcid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "accessToken = [ $accessToken ], refreshToken = [ $refreshToken ]," +
            " accessExpiration = [ $accessExpiration ], refreshExpiration = [ $refreshExpiration ]," +
            "idToken = [ $idToken ], gcid = [ $gcid ]"
}
