/*
 * Keeps the customer's session: hands out a valid access token, renewing it with the refresh
 * token when it expired or the backend refused it. A refusal of the refresh token (a 4xx other
 * than 429 and 499) ends the session; a server error or no answer keeps it for a later try.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.AuthorizationRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.models.authorization.login.TokenRefreshResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.runBlocking

internal class SessionManager(
    private val loggedInUserRepository: LoggedInUserRepository,
    private val authorizationRepository: () -> AuthorizationRepository,
) {

    private val logger by LoggerFactory.lazyLogger("SessionManager")
    private val events = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val sessionEvents: SharedFlow<String> = events

    fun emit(event: String) {
        events.tryEmit(event)
    }

    /**
     * The access token to send, renewed first when it has expired. With [refused] (the token the
     * backend just answered 401 to) it is renewed unless another call already did so.
     */
    companion object {
        const val RENEWED = "RENEWED"
        const val RENEWAL_FAILED = "RENEWAL_FAILED"
        const val EXPIRED = "EXPIRED"
        const val REVOKED = "REVOKED"
    }

    @Synchronized
    fun accessToken(refused: String? = null): String? {
        val info = runBlocking { loggedInUserRepository.getLoginInformation() }
        val accessToken = info.accessToken?.takeIf { it.isNotEmpty() }
        val expired = (info.accessExpiration ?: 0L) <= System.currentTimeMillis()
        if (accessToken != null && !expired && accessToken != refused) return accessToken
        val refreshToken = info.refreshToken?.takeIf { it.isNotEmpty() } ?: return null
        return when (val result = authorizationRepository().refreshTokenSync(refreshToken)) {
            is TokenRefreshResult.Success -> {
                val renewed = result.tokenInformation ?: return null
                runBlocking { loggedInUserRepository.saveLoginInformationToPreferencesStore(renewed) }
                emit(RENEWED)
                renewed.accessToken
            }
            is TokenRefreshResult.Failure -> {
                val code = result.errorCode
                if (code != null && code in 400..499 && code != 429 && code != 499) {
                    logger.warning("Refresh token refused ($code): session ended")
                    runBlocking { loggedInUserRepository.cleanLoginInfo() }
                    emit(EXPIRED)
                } else {
                    emit(RENEWAL_FAILED)
                }
                null
            }
            else -> {
                emit(RENEWAL_FAILED)
                null
            }
        }
    }
}
