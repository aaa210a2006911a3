/*
 * Refreshes the login tokens through the authorization repository and saves the new ones, using a
 * suspending path and a blocking path that follow the same steps. Both paths share a five-second
 * cooldown held in lastRefreshTime; a call inside that window skips the network and answers from
 * the stored login information. Otherwise the refresh token is read from loggedInUserRepository
 * and sent to authorizationRepository. A Success is saved. A Failure is sorted by status code:
 * 429, 499 and 5xx keep the session, while any other code reports an unexpected logout and logs
 * the user out. Both paths take the mutex.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.AuthorizationRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tokenrefresh.TokenRefreshResult
import java.util.logging.Logger

 /**
  * Failure handling goes through two collaborators: handleUnexpectedLogout on
  * unexpectedLogoutUseCase reports the status code, and the suspending path then ends the session
  * through logoutUseCase.
  */
 internal class RefreshTokenUseCaseLogin(
    private val authorizationRepository: AuthorizationRepository,
    private val loggedInUserRepository: LoggedInUserRepository,
    private val unexpectedLogoutUseCase: PlaceExtensionMapper,
    private val logoutUseCase: LogoutUseCase,
) : AuthorizationUseCase {

    override val logger: Logger by LoggerFactory.loggerOf("RefreshTokenUseCaseLogin")
    /**
     * Held for the whole of refreshToken and refreshTokenBlocking, so callers run one at a time and
     * a caller that waited sees the lastRefreshTime set by the caller before it.
     */
    private val mutex = Mutex()
    /**
     * The start time in epoch milliseconds of the last refresh attempt, shared by both paths.
     * Because it begins at 0, the first call always passes the cooldown check.
     */
    private var lastRefreshTime: Long = 0
    private companion object {
        /**
         * Example: if the last refresh started at 10_000 ms, a call at 13_000 gives 3_000 < 5_000
         * and is skipped, while a call at 15_000 gives 5_000, which is not less than 5_000, so it
         * refreshes.
         */
        private const val REFRESH_COOLDOWN_MS = 5000L
    }

    override fun refreshTokenBlocking(): TokenRefreshResult {
        logger.info("Starting synchronous token refresh")
        
        return runBlocking { mutex.withLock {
        val now = System.currentTimeMillis()
        if (now - lastRefreshTime < REFRESH_COOLDOWN_MS) {
            logger.info("Refresh request ignored due to cooldown period")
            return@withLock getCurrentTokenResultSync()
        }
        
        // This is set before the token is read, so an attempt that finds no token or fails still
        // starts a new cooldown window.
        lastRefreshTime = now

        // Any exception while reading the stored information becomes null here, so a read error is
        // handled like a missing token: it triggers the unexpected logout and returns
        // NoRefreshToken.
        val refreshToken = getRefreshTokenOrNull()
        // The let prints "<redacted>" when a token exists and "null" when none does, so the token
        // value itself is not written by this line.
        logger.info("Starting token refresh with refresh token: ${refreshToken?.let { "<redacted>" }}...")
        
        if (refreshToken == null) {
            logger.warning("No refresh token available")
            unexpectedLogoutUseCase.handleUnexpectedLogout(null)
            TokenRefreshResult.NoRefreshToken
        } else {
            logger.fine("Starting new token refresh")
            performSyncTokenRefresh(refreshToken)
        }
        } }
    }

    override suspend fun refreshToken(): TokenRefreshResult {
        // withLock releases the mutex even when the block throws.
        return mutex.withLock {
            val now = System.currentTimeMillis()
            if (now - lastRefreshTime < REFRESH_COOLDOWN_MS) {
                logger.info("Refresh request ignored due to cooldown period")
                // return@withLock leaves only the lambda, and its value becomes the result of
                // refreshToken.
                return@withLock getCurrentTokenResult()
            }
            lastRefreshTime = now

            // Unlike the blocking path, a read failure here is not caught and propagates to the
            // caller.
            val refreshToken = getRefreshToken()
            logger.info("Starting token refresh with refresh token: ${refreshToken?.let { "<redacted>" }}...")
            if (refreshToken == null) {
                logger.warning("No refresh token available")
                unexpectedLogoutUseCase.handleUnexpectedLogout(null)
                return@withLock TokenRefreshResult.NoRefreshToken
            }
            
            logger.fine("Starting new token refresh")
            performTokenRefresh(refreshToken)
        }
    }

    private suspend fun getCurrentTokenResult(): TokenRefreshResult {
        return try {
            val loginInformation = getLoginInformation()
            // A stored access token counts as a Success even though nothing was refreshed. Without
            // one, the result is NoRefreshToken. Read errors become RefreshError.
            if (loginInformation.accessToken != null) {
                TokenRefreshResult.Success(loginInformation)
            } else {
                TokenRefreshResult.NoRefreshToken
            }
        } catch (e: Exception) {
            logger.severe("Failed to get current token info: ${e.message}")
            TokenRefreshResult.RefreshError
        }
    }
    
    private fun getCurrentTokenResultSync(): TokenRefreshResult {
        return try {
            val loginInformation = getLoginInformationSync()
            if (loginInformation.accessToken != null) {
                TokenRefreshResult.Success(loginInformation)
            } else {
                TokenRefreshResult.NoRefreshToken
            }
        } catch (e: Exception) {
            logger.severe("Failed to get current token info: ${e.message}")
            TokenRefreshResult.RefreshError
        }
    }

    private suspend fun getLoginInformation(): LoginTokenInformation {
        return loggedInUserRepository.getLoginInformation()
    }

    private fun getLoginInformationSync(): LoginTokenInformation {
        return loggedInUserRepository.getLoginInformationSync()
    }

    private suspend fun getRefreshToken(): String? {
        return getLoginInformation().refreshToken
    }

    private fun getRefreshTokenOrNull(): String? {
        return try {
            getLoginInformationSync().refreshToken
        } catch (e: Exception) {
            logger.severe("Failed to get refresh token: ${e.message}")
            null
        }
    }

    private suspend fun performTokenRefresh(currentRefreshToken: String): TokenRefreshResult {
        // Only Success and Failure get special handling. Any other TokenRefreshResult is logged
        // and returned unchanged.
        val result = authorizationRepository.refreshToken(currentRefreshToken)

        return when (result) {
            is TokenRefreshResult.Success -> handleSuccessfulRefresh(result)
            is TokenRefreshResult.Failure -> handleRefreshError(result, currentRefreshToken)
            else -> {
                logger.warning("Unexpected refresh token result: $result")
                result
            }
        }
    }

    private fun performSyncTokenRefresh(currentRefreshToken: String): TokenRefreshResult {
        // This catches errors from the repository call and from the handlers, including the save
        // and logoutSync, and turns them all into RefreshError.
        return try {
            val result = authorizationRepository.refreshTokenSync(currentRefreshToken)

            when (result) {
                is TokenRefreshResult.Success -> handleSuccessfulRefreshSync(result)
                is TokenRefreshResult.Failure -> handleFailure(result,currentRefreshToken)
                else -> {
                    logger.warning("Unexpected refresh token result: $result")
                    result
                }
            }
        } catch (e: Exception) {
            logger.severe("Error during token refresh: ${e.message}")
            TokenRefreshResult.RefreshError
        }
    }

    private suspend fun handleSuccessfulRefresh(result: TokenRefreshResult.Success): TokenRefreshResult {
        // A Success without an access token is treated as a lost session: nothing is saved and the
        // caller gets NoRefreshToken.
        if (result.information.accessToken == null) {
            logger.warning("Token refresh succeeded but access token is null")
            unexpectedLogoutUseCase.handleUnexpectedLogout(null)
            return TokenRefreshResult.NoRefreshToken
        }

        logger.info("Token refresh successful, saving new token info")
        // The information is saved before the result is returned, so later reads of
        // loggedInUserRepository see the new tokens.
        loggedInUserRepository.saveLoginInformation(result.information)
        return result
    }

    private fun handleSuccessfulRefreshSync(result: TokenRefreshResult.Success): TokenRefreshResult {
        if (result.information.accessToken == null) {
            logger.warning("Token refresh succeeded but access token is null")
            unexpectedLogoutUseCase.handleUnexpectedLogout(null)
            return TokenRefreshResult.NoRefreshToken
        }

        logger.info("Token refresh successful, saving new token info")
        
        // This blocks the calling thread until the save has finished in the repository's
        // coroutineContext, so the blocking caller gets its result only after the new tokens are
        // stored.
        runBlocking(loggedInUserRepository.coroutineContext) {
            loggedInUserRepository.saveLoginInformation(result.information)
        }
        return result
    }

    private suspend fun handleRefreshError(result: TokenRefreshResult.Failure, currentRefreshToken: String): TokenRefreshResult {
        val statusCode = result.statusCode
        val refreshToken = result.refreshToken

        // Routing examples: 401, 403 or 404 reach handleClientError, 429 also goes there but keeps
        // the session, 499 and 503 are returned as they are, and 302 falls to the else branch and
        // logs out.
        logger.info("Token refresh failed with error code $statusCode: ${refreshToken?.let { "<redacted>" }}")
        
        // Handle different status codes
        return when (statusCode) {
            in 400..498 -> handleClientError(statusCode, refreshToken, currentRefreshToken)
            in 500..599 -> {
                // Server errors - don't logout
                logger.warning("Server error during refresh - will retry later")
                result
            }
            // 499 is outside 400..498, so placing this branch after the ranges does not change
            // which branch handles it.
            499 -> {
                // Local error - don't logout
                logger.info("Local error (499) during refresh - not logging out")
                result
            }
            else -> {
                // This branch takes every code outside 400..599. It first reports the unexpected
                // logout and then ends the session with the refresh token that was sent.
                logger.warning("Unknown error during refresh - logging out")
                unexpectedLogoutUseCase.handleUnexpectedLogout(statusCode)
                logoutUseCase.logout(currentRefreshToken)
                result
            }
        }
    }

    private suspend fun handleClientError(statusCode: Int?, refreshToken: String?, currentRefreshToken: String): TokenRefreshResult {
        // Every branch returns a new Failure built from the same token and code, so the returned
        // value is the same whichever branch runs. Only the logout side effects differ.
        when (statusCode) {
            401 -> {
                logger.warning("401 Unauthorized - invalid refresh token, logging out")
                unexpectedLogoutUseCase.handleUnexpectedLogout(statusCode)
                logoutUseCase.logout(currentRefreshToken)
                return TokenRefreshResult.Failure(refreshToken, statusCode)
            }
            403 -> {
                // Insufficient permissions
                logger.warning("403 Forbidden - insufficient permissions, logging out")
                unexpectedLogoutUseCase.handleUnexpectedLogout(statusCode)
                logoutUseCase.logout(currentRefreshToken)
                return TokenRefreshResult.Failure(refreshToken, statusCode)

            }
            // 429 is the only code in 400..498 that leaves the session in place.
            429 -> {
                // Too Many Requests - don't logout
                logger.warning("429 Too Many Requests - rate limited, will retry later")
                return TokenRefreshResult.Failure(refreshToken, statusCode)
            }
            else -> {
                logger.warning("Client error $statusCode during refresh - logging out")
                unexpectedLogoutUseCase.handleUnexpectedLogout(statusCode)
                logoutUseCase.logout(currentRefreshToken)
                return TokenRefreshResult.Failure(refreshToken, statusCode)
            }
        }
    }

    private fun handleFailure(failure: TokenRefreshResult.Failure, currentRefreshToken: String): TokenRefreshResult {
        val statusCode = failure.statusCode
        val refreshToken = failure.refreshToken
        logger.info("Token refresh failed with error code $statusCode: ${refreshToken?.let { "<redacted>" }}")
        
        // 499 is checked first, and the range that follows (400 until 499) excludes it anyway, so
        // this sorts codes the same way as handleRefreshError.
        return when (statusCode) {
            499 -> {
                logger.info("Local error (499) during refresh - not logging out")
                failure
            }
            in 400 until 499 -> handleClientErrorSync(statusCode, refreshToken, currentRefreshToken)
            in 500..599 -> {
                logger.warning("Server error during refresh - will retry later")
                failure
            }
            else -> {
                logger.warning("Unknown error during refresh - logging out")
                unexpectedLogoutUseCase.handleUnexpectedLogout(statusCode)
                // The blocking path logs out through authorizationRepository.logoutSync instead of
                // logoutUseCase, so any logout steps that live only in logoutUseCase do not run
                // here.
                authorizationRepository.logoutSync(currentRefreshToken)
                failure
            }
        }
    }

    private fun handleClientErrorSync(statusCode: Int?, refreshToken: String?, currentRefreshToken: String): TokenRefreshResult {
        // This matches handleClientError branch for branch, with logoutSync in place of the
        // suspending logout. An exception from logoutSync is caught in performSyncTokenRefresh and
        // becomes RefreshError.
        return when (statusCode) {
            401 -> {
                logger.warning("401 Unauthorized - invalid refresh token, logging out")
                unexpectedLogoutUseCase.handleUnexpectedLogout(statusCode)
                authorizationRepository.logoutSync(currentRefreshToken)
                TokenRefreshResult.Failure(refreshToken, statusCode)
            }
            403 -> {
                logger.warning("403 Forbidden - insufficient permissions, logging out")
                unexpectedLogoutUseCase.handleUnexpectedLogout(statusCode)
                authorizationRepository.logoutSync(currentRefreshToken)
                TokenRefreshResult.Failure(refreshToken, statusCode)
            }
            429 -> {
                logger.warning("429 Too Many Requests - rate limited, will retry later")
                TokenRefreshResult.Failure(refreshToken, statusCode)
            }
            else -> {
                logger.warning("Client error $statusCode during refresh - logging out")
                unexpectedLogoutUseCase.handleUnexpectedLogout(statusCode)
                authorizationRepository.logoutSync(currentRefreshToken)
                TokenRefreshResult.Failure(refreshToken, statusCode)
            }
        }
    }
}
