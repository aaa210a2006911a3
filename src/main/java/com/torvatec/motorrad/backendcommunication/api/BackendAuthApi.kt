/*
 * The customer's sign-in as the app sees it: log in with the code of the sign-in page, the stored
 * tokens and what follows from them (logged in or not, session valid or to renew), renewing and
 * revoking the session, and the customer's profile.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.SessionManager
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.AuthorizationRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import com.torvatec.motorrad.backendcommunication.models.authorization.login.TokenRefreshResult
import com.torvatec.motorrad.backendcommunication.models.authorization.user.BusinessPartner
import com.torvatec.motorrad.backendcommunication.models.authorization.user.ProfileResult
import com.torvatec.motorrad.backendcommunication.models.authorization.user.UserInformationResponse
import com.torvatec.motorrad.backendcommunication.models.authorization.user.UserShortInformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

object BackendAuthApi : KoinComponent {
    enum class AuthState { LOGGED_IN, LOGGED_OUT }

    /** ACTIVE: the access token is valid; RENEWABLE: only the refresh token is; NONE: no session. */
    enum class SessionState { ACTIVE, RENEWABLE, NONE }

    private val loggedInUserRepository: LoggedInUserRepository get() = get()
    private val authorizationRepository: AuthorizationRepository get() = get()
    private val sessionManager: SessionManager get() = get()

    fun loginTokenFlow(): Flow<LoginTokenInformation> = loggedInUserRepository.observeLoginInformation()

    fun authStateFlow(): Flow<AuthState> = loginTokenFlow()
        .map { if (it.isComplete() && it.hasValidToken()) AuthState.LOGGED_IN else AuthState.LOGGED_OUT }
        .distinctUntilChanged()

    fun sessionStateFlow(): Flow<SessionState> = loginTokenFlow().map {
        val now = System.currentTimeMillis()
        when {
            !it.accessToken.isNullOrEmpty() && (it.accessExpiration ?: 0L) > now -> SessionState.ACTIVE
            !it.refreshToken.isNullOrEmpty() && (it.refreshExpiration ?: 0L) > now -> SessionState.RENEWABLE
            else -> SessionState.NONE
        }
    }.distinctUntilChanged()

    fun sessionEventFlow(): SharedFlow<String> = sessionManager.sessionEvents

    /** Exchanges the sign-in page's code for tokens, stores them and loads the profile. */
    suspend fun login(request: LoginRequest): TokenRefreshResult {
        val result = authorizationRepository.login(request)
        if (result is TokenRefreshResult.Success) {
            result.tokenInformation?.let { loggedInUserRepository.saveLoginInformationToPreferencesStore(it) }
            result.hashedGcid?.let { loggedInUserRepository.saveHashedGcidToPreferenceStore(it) }
            getProfile()
        }
        return result
    }

    /** Takes over the tokens of a sign-in that the app made through its own login client (the cloud feature's). */
    suspend fun startSession(information: LoginTokenInformation) = loggedInUserRepository.saveLoginInformationToPreferencesStore(information)

    /** Forgets the tokens here; the login client that made them revoked them. */
    suspend fun endSession() = loggedInUserRepository.cleanLoginInfo()

    /** Renews the access token with the refresh token; false when there is no session left. */
    suspend fun renewSession(): Boolean = withContext(Dispatchers.IO) {
        val current = loggedInUserRepository.getLoginInformation().accessToken
        sessionManager.accessToken(refused = current) != null
    }

    /** Revokes the tokens at the sign-in service and forgets them here, whatever it answers. */
    suspend fun revokeSession() {
        val info = loggedInUserRepository.getLoginInformation()
        (info.refreshToken ?: info.accessToken)?.takeIf { it.isNotEmpty() }?.let { authorizationRepository.logout(it) }
        loggedInUserRepository.cleanAllInfo()
        sessionManager.emit(SessionManager.REVOKED)
    }

    fun userShortInformation(): Flow<UserShortInformation> =
        combine(loggedInUserRepository.getUserInformationFromPreferencesStore(), loginTokenFlow()) { user, token ->
            (user ?: UserShortInformation(null, null, null, null)).copy(gcid = token.gcid)
        }

    /** Loads the profile and keeps its short form for the app. */
    suspend fun getProfile(): ProfileResult {
        val result = authorizationRepository.getUserInformation()
        if (result is ProfileResult.ProfileSuccess) saveShortInformation(result.businessPartner)
        return result
    }

    suspend fun updateUserInformation(userInformation: UserInformationResponse): ProfileResult {
        val result = authorizationRepository.changeUserInformation(userInformation) ?: ProfileResult.ProfileFailure("No business partner")
        if (result is ProfileResult.ProfileSuccess) saveShortInformation(result.businessPartner)
        return result
    }

    private suspend fun saveShortInformation(partner: BusinessPartner) =
        loggedInUserRepository.saveUserShortInformationToPreferencesStore(
            UserShortInformation(
                username = listOfNotNull(partner.givenName, partner.surname).joinToString(" "),
                email = partner.communications?.communicationEMails?.firstOrNull()?.email,
                homeMarket = partner.homeMarket,
                correspondLanguageIso = partner.correspondLanguageISO,
                gcid = partner.gcid,
            )
        )
}
