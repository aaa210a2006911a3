/*
 * Exposes authorization operations to the UI layer by delegating to use-case groups and the
 * logged-in-user repository. Login paths produce a TokenRefreshResult, and saveLoginResult turns a
 * success into stored token and profile data before unblocking sync. The cleanup methods wipe
 * different slices of local data, and the new-user and merged-user paths then unblock sync.
 * Observation methods return flows straight from the repository or use cases, with login status
 * mapped to AccountTypes.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization

import android.util.Log
import androidx.lifecycle.ViewModel
import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases.AuthorizationUseCases
import com.torvatec.motorrad.backendcommunication.internal.core.sync.BlockSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.CleanUpUseCase
import com.torvatec.motorrad.backendcommunication.internal.utils.LogUtils
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import com.torvatec.motorrad.backendcommunication.models.authorization.user.UserInformationResponse
import java.util.logging.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import params.UrlParams
import login.AccountTypes
import login.TokenRefreshResult
import profile.ProfileMapper
import profile.ProfileResult
import org.koin.standalone.KoinComponent

internal class AuthorizationViewModel(
    private val authorizationUseCases: AuthorizationUseCases,
    private val cleanUpUseCase: CleanUpUseCase,
    private val loggedInUserRepository: LoggedInUserRepository,
    private val blockSyncUseCase: BlockSyncUseCase
) : ViewModel(), KoinComponent {

    /**
     * Resolved on first access through getKoin, so the NetworkConfig lookup is deferred until
     * getLoginUrl first needs the app type.
     */
    private val backendApi: NetworkConfig by lazy {
        getKoin().get<NetworkConfig>()
    }
    private val logger: Logger by LogUtils.createLazyLogger("AuthorizationViewModel")
    fun observeLoggedInUser() = loggedInUserRepository.loginInformationAsFlow
    /**
     * A login counts as LoggedIn only when the stored login information reports isComplete; any
     * partial state maps to LoggedOut.
     */
    fun observeLoginStatus() = loggedInUserRepository.observeLoginInformation().map {
        if (it.isComplete)
            AccountTypes.LoggedIn
        else
            AccountTypes.LoggedOut
    }

    fun observeAuthorizationState() = authorizationUseCases.authorizationStateUseCases().observeState()

    fun observeUserChanges() = loggedInUserRepository.getUserInformationFlow()

    /**
     * Wipes all local data first and then stores the new login; reversing the order would erase
     * the login just saved.
     */
    suspend fun mergeData(loginData: TokenRefreshResult?) {
        cleanUpUseCase.cleanUpAllData()
        saveLoginResult(loginData)
    }

    /**
     * Uses the merged-user cleanup instead of wiping everything as prepareDataForNewUser does;
     * both end by unblocking sync.
     */
    suspend fun prepareDataForMergedUser() {
        cleanUpUseCase.cleanUpForMergedUser()
        blockSyncUseCase.setBlocked(false)
    }

    suspend fun prepareDataForNewUser() {
        cleanUpUseCase.cleanUpAllData()
        blockSyncUseCase.setBlocked(false)
    }

    suspend fun requestAuthorization() = authorizationUseCases.authorizationRequestUseCases().requestAuthorization()

    suspend fun refreshSession() {
        authorizationUseCases.loginUseCases().refreshSession()
    }

    suspend fun saveUserInformation(userInformationResponse: UserInformationResponse) =
        authorizationUseCases.userInformationUseCases().store(userInformationResponse)

    suspend fun logOutUser() {
        loggedInUserRepository.cleanLoginInfo()
    }

    /**
     * Clears stored, login and user data in that order; with a null loginData saveLoginResult is
     * skipped, so nothing is saved and the sync block is left as it was.
     */
    suspend fun deleteData(loginData: TokenRefreshResult?) {
        cleanUpUseCase.cleanUpStoredData()
        cleanUpUseCase.cleanUpLoginData()
        cleanUpUseCase.cleanUpUserData()
        loginData?.also {
            saveLoginResult(loginData)
        }
    }

    suspend fun requestLogin(codeVerifier: String, haBeenBannerTapped: Boolean = false) =
        authorizationUseCases.requestLoginUseCases().requestLogin(codeVerifier, haBeenBannerTapped)

    fun getLoginUrl(urlParams: UrlParams): String {
        // App types other than the two matched here yield an empty URL rather than an error.
        return when (backendApi.getAppType()) {
            "CRN_NAVIGATOR" -> authorizationUseCases.loginUrlUseCases().crnNavigatorLoginUrl(urlParams)
            "ANDROID" -> authorizationUseCases.loginUrlUseCases().androidLoginUrl(urlParams)
            else -> ""
        }
    }

    suspend fun refreshAccessToken(): TokenRefreshResult {
        return authorizationUseCases.tokenRefreshUseCases().refreshToken()
    }

    suspend fun getUserInformation(): ProfileResult {
        val userInformationResult = authorizationUseCases.userInformationUseCases().fetchUserInformation()
        // Only a ProfileSuccess updates the stored short profile; any other result is returned to
        // the caller unchanged.
        if (userInformationResult is ProfileResult.ProfileSuccess) {
            val userShortInformation = ProfileMapper.map(userInformationResult.userInformation)
            loggedInUserRepository.saveUserShortInformation(userShortInformation)
        }
        return userInformationResult
    }

    suspend fun login(loginRequest: LoginRequest) = authorizationUseCases.loginUseCases().login(loginRequest)

    suspend fun loginWithCode(code: String) =
        authorizationUseCases.loginWithCodeUseCases().loginWithCode(code)

    // Polls the token refresh every five seconds while it fails and the stored login is not yet authorized
    private fun loginWithQrCodeFlow() = flow {
        // Repeats while the result is Failure or Error and the stored login is still unauthorized;
        // a Success, or authorization saved by another path, ends the flow after that result is
        // emitted.
        do {
            val loginStatus = refreshAccessToken()
            // A 401 is treated as not yet authorized, so a new login request is sent with the
            // stored code verifier before the next poll.
            if (loginStatus is TokenRefreshResult.Failure && loginStatus.statusCode == 401) {
                val codeVerifier = loggedInUserRepository.getCodeVerifier()
                requestLogin(codeVerifier)
            } else if (loginStatus is TokenRefreshResult.Success) {
                // Saves the tokens before fetching the profile, so the profile request runs with
                // the new login stored.
                loggedInUserRepository.saveLoginInformation(loginStatus.tokenInformation)
                val userInfo = authorizationUseCases.userInformationUseCases().fetchUserInformation()
                if (userInfo is ProfileResult.ProfileSuccess) {
                    loggedInUserRepository.saveUserShortInformation(ProfileMapper.map(userInfo.userInformation))
                }
                Log.d("AuthorizationViewModel", "userInfo = [ ${userInfo} ]")
            }
            Log.d("AuthorizationViewModel", "loginWithQrCodeFlow, $loginStatus")
            emit(loginStatus)
            // Waits 5 * 1000 = 5000 ms after every emission, including the final one before the
            // loop ends.
            delay(5 * 1000)
        } while ((loginStatus is TokenRefreshResult.Failure || loginStatus is TokenRefreshResult.Error) &&
            !loggedInUserRepository.getLoginInformation().isAuthorized
        )
    }

    private suspend fun saveLoginResult(loginData: TokenRefreshResult?) {
        // Both branches unblock sync, so a null or non-success result still releases the block.
        when (loginData) {
            is TokenRefreshResult.Success -> {
                loggedInUserRepository.saveLoginInformation(loginData.tokenInformation)
                // Runs only after the token is saved; a failed profile fetch leaves the token
                // stored and still unblocks sync.
                val userInformationResult = getUserInformation()
                if (userInformationResult is ProfileResult.ProfileSuccess) {
                    val userShortInformation = ProfileMapper.map(userInformationResult.userInformation)
                    logger.info("save UserInformationResult with gcid ${userShortInformation.getGcid()}")
                    loggedInUserRepository.saveUserShortInformation(userShortInformation)
                }
                blockSyncUseCase.setBlocked(false)
            }
            else -> {
                blockSyncUseCase.setBlocked(false)
            }
        }
    }
}
