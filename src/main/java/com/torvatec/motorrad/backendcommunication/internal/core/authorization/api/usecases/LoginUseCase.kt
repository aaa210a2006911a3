/*
 * Logs in while cloud sync is blocked, and keeps the previously stored token information and
 * hashed gcid so that restorePreviousUser can write them back. invoke blocks sync, takes that
 * snapshot, calls the authorization repository and, on success with token information, stores the
 * new login data. If a different, non-empty gcid was stored before, cloud sync state is reset,
 * sync stays blocked and the result is flagged as completed after a gcid mismatch; every other
 * outcome unblocks sync. The snapshot fields are shared state, so restorePreviousUser only has an
 * effect after invoke has run.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.AuthorizationRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.BlockSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import java.util.logging.Logger
import loginresult.TokenRefreshResult

class LoginUseCase internal constructor(
        private val blockSyncUseCase: BlockSyncUseCase,
        private val authorizationRepository: AuthorizationRepository,
        private val loggedInUserRepository: LoggedInUserRepository,
        private val cloudSettingsRepository: CloudSyncRepository
) {

    private val logger: Lazy<Logger> = LoggerFactory.lazyLogger("CustomerLoginUseCase")

    /**
     * Snapshot taken by invoke; restorePreviousUser writes it back and then clears it.
     */
    private var loggedInTokenInformation: LoginTokenInformation? = null
    private var loggedInUserId: String? = null

    suspend operator fun invoke(request: LoginRequest): TokenRefreshResult {
        blockSyncUseCase.setBlocked(true)
        //save current user for revert in case of error
        loggedInTokenInformation = loggedInUserRepository.getLoginInformation()
        loggedInUserId = loggedInUserRepository.getHashedGcid()

        val loginResult = authorizationRepository.login(request)
        var reloginRequired = false
        if (loginResult is TokenRefreshResult.Success) {
            loginResult.loginTokenInformation?.let {
                val previousGcid = loggedInUserRepository.getCurrentGcid()
                // A relogin counts only when a gcid was stored before and differs from the new
                // one: an empty previous gcid (first login) or the same gcid leaves it false.
                reloginRequired = previousGcid.isNotEmpty() && previousGcid != it.gcid
                loggedInUserRepository.saveLoginInformation(it)
                loggedInUserRepository.saveHashedGcid(loginResult.hashedGcid)
                if (reloginRequired) {
                    cloudSettingsRepository.reset()
                    // sync stays blocked for the switched user
                }
            }
        }

        // Only the mismatch case returns with sync still blocked; failures, and successes without
        // token information, reach the else branch and unblock sync.
        return if (loginResult is TokenRefreshResult.Success && reloginRequired) {
            getLogger().info("Logged in successfully")
            loginResult.copy(loginCompletedAfterGcidMismatch = true)
        } else {
            getLogger().warning("loginResult: $loginResult, releasing block sync, returning login result")
            blockSyncUseCase.setBlocked(false)
            loginResult
        }
    }

    suspend fun restorePreviousUser() {
        // Without a snapshot nothing is restored and the sync block is left as it is; the fields
        // are cleared either way, so a second call does nothing.
        loggedInTokenInformation?.let {
            loggedInUserRepository.saveLoginInformation(it)
            loggedInUserRepository.saveHashedGcid(loggedInUserId)
            blockSyncUseCase.setBlocked(false)
        }

        loggedInTokenInformation = null
        loggedInUserId = null
    }

    private fun getLogger(): Logger {
        return logger.value
    }
}
