/*
 * Exposes the stored access token, refresh token and login state from the logged-in user
 * repository. Suspending getters read the login information through the suspending repository call
 * and let its failures propagate. The non-suspending variants read through the synchronous
 * repository call, log any failure and return a fallback, so they never throw.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.util.logging.Logger

/**
 * Provides customer information like the access token or the login state.
 */
internal class CustomerInfoUseCase(private val loggedInUserRepository: LoggedInUserRepository) {
    /**
     * Logger shared by both non-suspending methods to record why a read failed.
     */
    private val logger: Logger by LoggerFactory.createLogger("CustomerInfoUseCase")
    
    /**
     * Returns the access token of the stored login information. The method is suspending.
     */
    suspend fun getAccessToken(): String {
        return loggedInUserRepository.getLoginInformation().accessToken.orEmpty()
    }

    /**
     * Returns the access token of the stored login information, or null if reading it fails.
     */
    fun getAccessTokenOrNull(): String? {
        // Returns null on any failure, so a null result cannot tell an absent login apart from a
        // failed read.
        return try {
            loggedInUserRepository.getLoginInformationSync().accessToken
        } catch (e: CancellationException) {
            logger.warning("Access token retrieval was cancelled: ${e.message}")
            null
        } catch (e: TimeoutException) {
            logger.severe("Timeout while getting access token: ${e.message}")
            null
        } catch (e: SecurityException) {
            logger.severe("Security exception while getting access token: ${e.message}")
            null
        } catch (e: IllegalStateException) {
            logger.severe("Illegal state while getting access token: ${e.message}")
            null
        } catch (e: Throwable) {
            // The Throwable catch-all turns every remaining exception and error into null.
            logger.severe("Unexpected error while getting access token: ${e.message}")
            null
        }
    }

    /**
     * Returns the refresh token of the stored login information. The method is suspending.
     */
    suspend fun getRefreshToken(): String {
        return loggedInUserRepository.getLoginInformation().refreshToken.orEmpty()
    }

    /**
     * Returns true if the stored login information holds a valid token. The method is suspending.
     */
    suspend fun isLoggedIn(): Boolean {
        return loggedInUserRepository.getLoginInformation().hasValidToken()
    }
    
    /**
     * Returns true if the stored login information holds a valid token, false otherwise or if reading it fails.
     */
    fun checkLoggedIn(): Boolean {
        // Any failure yields false, so callers treat an unreadable login state as logged out.
        return try {
            loggedInUserRepository.getLoginInformationSync().hasValidToken()
        } catch (e: CancellationException) {
            logger.warning("Login status check was cancelled: ${e.message}")
            false
        } catch (e: TimeoutException) {
            logger.severe("Timeout while checking login status: ${e.message}")
            false
        } catch (e: SecurityException) {
            logger.severe("Security exception while checking login status: ${e.message}")
            false
        } catch (e: IllegalStateException) {
            logger.severe("Illegal state while checking login status: ${e.message}")
            false
        } catch (e: Throwable) {
            logger.severe("Unexpected error while checking login status: ${e.message}")
            false
        }
    }
}
