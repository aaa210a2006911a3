/*
 * Outcome of a login or a token refresh.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.login

sealed class TokenRefreshResult {
    data class Success(
        val tokenInformation: LoginTokenInformation?,
        val hashedGcid: String? = null,
        val loginCompletedAfterGcidMismatch: Boolean = false,
    ) : TokenRefreshResult() {
        val loginTokenInformation get() = tokenInformation
    }

    /** The service refused or could not be reached; errorCode is the HTTP status when there was one. */
    data class Failure(val error: String?, val errorCode: Int? = null) : TokenRefreshResult()

    /** The refresh token was refused: the session is over. */
    object RefreshError : TokenRefreshResult()

    object NoRefreshToken : TokenRefreshResult()

    object UnexpectedError : TokenRefreshResult()
}
