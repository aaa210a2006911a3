/*
 * Refreshes the auth token through an optional provider. On success it saves the new login
 * information; on any other result it clears the stored login. invoke does the work. invokeSync
 * blocks on the repository's coroutine context to call invoke from non-suspending code and turns
 * every thrown exception into RefreshError.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.util.logging.Logger
import org.koin.core.component.KoinComponent
import token.TokenRefreshResult

class RefreshTokenUseCaseGeneral(
    private val loggedInUserRepository: LoggedInUserRepository,
    private val tokenProvider: (() -> TokenRefreshResult)?,
) : AuthorizationUseCase,
    KoinComponent {
    val logger: Logger by LoggerFactory.createLogger("RefreshTokenUseCaseCloud")

    override fun invokeSync(): TokenRefreshResult {
        return try {
            // Blocks the calling thread until invoke finishes.
            kotlinx.coroutines.runBlocking(loggedInUserRepository.coroutineContext) {
                invoke()
            }
        } catch (e: CancellationException) {
            logger.warning("Token refresh was cancelled: ${e.message}")
            TokenRefreshResult.RefreshError
        } catch (e: TimeoutException) {
            logger.severe("Timeout during token refresh: ${e.message}")
            TokenRefreshResult.RefreshError
        } catch (e: SecurityException) {
            logger.severe("Security exception during token refresh: ${e.message}")
            TokenRefreshResult.RefreshError
        } catch (e: IllegalStateException) {
            logger.severe("Illegal state during token refresh: ${e.message}")
            TokenRefreshResult.RefreshError
        } catch (e: Throwable) {
            // Catches everything else, Errors included, so invokeSync never throws.
            logger.severe("Unexpected error during token refresh: ${e.message}")
            TokenRefreshResult.RefreshError
        }
    }

    override suspend fun invoke(): TokenRefreshResult {
        // A provider that throws skips the also block, so nothing is saved or cleared.
        return (tokenProvider?.invoke() ?: TokenRefreshResult.RefreshError).also {
            if (it is TokenRefreshResult.Success) {
                logger.info("refresh token is successful - result = [ $it ]")
                loggedInUserRepository.saveLoginInformation(it.loginInformation)
            } else {
                logger.severe("refresh token failed - logging out = [ $it ]")
                // Any non-success result, including a missing provider, clears the stored login
                // information.
                loggedInUserRepository.cleanLoginInfo()
            }
        }
    }
}
