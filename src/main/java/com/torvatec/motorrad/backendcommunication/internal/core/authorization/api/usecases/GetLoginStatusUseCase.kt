/*
 * Polls once for the outcome of a device-code login started by GenerateQRCodeUseCase, using the
 * code verifier and device code that use case stored. A successful token response becomes
 * LoginTokenInformation wrapped in TokenRefreshResult.Success. Any failure, including one thrown
 * while mapping, is logged and returned as TokenRefreshResult.Failure.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.AuthorizationRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.ErrorFormatter
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import java.util.logging.Logger
import results.TokenRefreshResult

class GetLoginStatusUseCase(
    private val authorizationRepository: AuthorizationRepository,
    private val loggedInUserRepository: LoggedInUserRepository
) {
    private val logger: Logger by LoggerFactory.getLogger("GetLoginStatusUseCase")

    suspend fun getLoginStatus(): TokenRefreshResult {
        val codeVerifier = loggedInUserRepository.getCodeVerifier()
        val deviceCode = loggedInUserRepository.getDeviceCode()
        logger.info("codeVerifier = [ *** ], deviceCode = [ *** ]")
        // mapCatching turns an exception thrown while building the token information into a
        // failure. Access expiry multiplies expireDuration in seconds by 1000, so 1800 becomes
        // 1_800_000 ms, and falls back to 3600_000 ms (one hour) when it is absent. The refresh
        // expiry is fixed and ignores the response.
        return authorizationRepository.getLoginStatusWithCodeVerifier(codeVerifier, deviceCode).mapCatching { tokenResponse ->
            LoginTokenInformation(
                accessToken = tokenResponse.accessToken,
                refreshToken = tokenResponse.refreshToken,
                accessTokenExpiry = authorizationRepository.computeExpiry(tokenResponse.expireDuration?.times(1000) ?: 3600_000),
                refreshTokenExpiry = authorizationRepository.computeExpiry(2592000_000), // refresh token validates for 1 month
                idToken = tokenResponse.idToken,
                gcid = tokenResponse.gcid
            ).let {
                TokenRefreshResult.Success(it)
            }
        }.onFailure {
            logger.severe("Error during polling login request: ${it.message}")
        }.getOrElse {
            TokenRefreshResult.Failure("message: ${it.message}", ErrorFormatter.code(it), ErrorFormatter.describe(it))
        }
    }
}
