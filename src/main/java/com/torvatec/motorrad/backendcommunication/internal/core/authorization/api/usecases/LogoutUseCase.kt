/*
 * Logs out through the authorization repository with the given encrypted gcid, then clears the
 * locally stored login info and returns the repository's result unchanged.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.AuthorizationRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import java.util.logging.Logger
import com.torvatec.motorrad.backendcommunication.models.authorization.logout.LogoutResult

class LogoutUseCase internal constructor(
    private val authorizationRepository: AuthorizationRepository,
    private val loggedInUserRepository: LoggedInUserRepository,
) {

    private val logger: Lazy<Logger> = LoggerFactory.lazyLogger("LogoutUseCase")

    suspend operator fun invoke(encryptedGcid: String): LogoutResult {
        // If logout throws, the exception propagates before cleanLoginInfo is reached, so local
        // login data stays in place.
        val result = authorizationRepository.logout(encryptedGcid)
        getLogger().info("logout $result")
        // login data is cleaned whatever the logout result
        loggedInUserRepository.cleanLoginInfo()
        return result
    }

    private fun getLogger(): Logger = logger.value
}
