/*
 * Runs customer login, logout, token refresh and user information retrieval on top of the
 * repository and the user use case. login passes the repository's login LiveData through switchMap
 * into mapLoginResult. For a successful result with an access token, mapLoginResult chains a
 * token-info lookup that fills in the hashed gcid. Each suspend method takes its result from
 * awaitNextValue on its LiveData chain. refresh uses an atomic flag so only one refresh runs at a
 * time, and it publishes into the shared loginResult. Logout and a refresh rejected with a 4xx
 * code both end the session through the user use case.
 */
package com.torvatec.connride.feature.dirc.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.data.CustomerLoginRepository
import com.torvatec.connride.feature.dirc.data.model.HashedGcidResult
import com.torvatec.connride.feature.dirc.data.model.TokenResult
import com.torvatec.connride.feature.dirc.data.model.UserIdResult
import com.torvatec.connride.feature.dirc.data.model.UserInformationResult
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.livedata.setValueSafely
import java.util.concurrent.atomic.AtomicBoolean

class CustomerLoginUseCase(
    private val customerLoginRepository: CustomerLoginRepository,
    private val customerLoginUserUseCase: CustomerLoginUserUseCase
) {

    /**
     * Shared across refresh calls: a caller turned away because a refresh is already running gets
     * this same object, which may still hold the previous refresh's value.
     */
    private val loginResult = MutableLiveData<HashedGcidResult>()
    private val refreshing = AtomicBoolean()

    init {
        refreshing.set(false)
    }

    /**
     * A Success with an access token is resolved through getTokenInfo. A UserIdResult.Success
     * writes the user id into the passed object's hashedGcid, and a DataFetchingError becomes
     * FailedGcidFetchingError carrying the token info, message and HTTP code. Any other input is
     * returned as is.
     */
    private fun mapLoginResult(gcidResult: HashedGcidResult): LiveData<HashedGcidResult> {
        if (gcidResult is HashedGcidResult.Success) {
            val tokenValue = gcidResult.tokenInfo.accessToken
            if (tokenValue != null) {
                return customerLoginRepository.getTokenInfo(tokenValue)
                    .map2 { userIdResult ->
                        if (userIdResult is UserIdResult.Success) {
                            gcidResult.hashedGcid = userIdResult.userId
                            CustomerLoginLogger.logger
                                .info("Hashed gcid is ${gcidResult.hashedGcid}")
                            return@map2 gcidResult
                        } else {
                            if (userIdResult is UserIdResult.DataFetchingError) {
                                AnalyticsMessage.trackLoginFailed(userIdResult.errorMessage.toString())
                                return@map2 HashedGcidResult.FailedGcidFetchingError(
                                    gcidResult.tokenInfo,
                                    userIdResult.errorMessage,
                                    userIdResult.httpCode
                                )
                            }
                            // Other user id outcomes keep the original result, whose hashedGcid
                            // this method has not set.
                            return@map2 gcidResult
                        }
                    }
            }
        }
        // A Success without an access token also reaches this point and is passed through
        // unchanged.
        if (gcidResult is HashedGcidResult.DataFetchingError) {
            AnalyticsMessage.trackLoginFailed(gcidResult.errorMessage.toString())
        }
        // Wrapping the result in a LiveData that already holds the value lets switchMap deliver it
        // at once.
        return LiveDataFactory.newLiveDataWithValue(gcidResult)
    }

    suspend fun login(request: LoginRequest): HashedGcidResult {
        val loginChain = Transformations.switchMap(customerLoginRepository.login(request)) {
            mapLoginResult(it)
        }
        return loginChain.awaitNextValue()
    }

    suspend fun logout(): TokenResult {
        CustomerLoginLogger.logger.info("logout started")
        customerLoginUserUseCase.setLogoutInProgress(true)
        // With no stored access token the server call is skipped and the result is Success(null),
        // while the local logout below still runs.
        val response = customerLoginUserUseCase.getDecryptedAccessToken()?.let { token ->
            customerLoginRepository.logout(token).awaitNextValue()
        } ?: TokenResult.Success(null)

        customerLoginUserUseCase.logout(false)
        return response
    }

    suspend fun refresh(): LiveData<HashedGcidResult> {
        val refreshToken = customerLoginUserUseCase.getDecryptedRefreshToken()
        // Only the caller that flips the flag from false to true goes on; concurrent callers
        // return loginResult at once.
        if (!refreshing.compareAndSet(false, true)) {
            CustomerLoginLogger.logger.fine("Already refreshing")
            return loginResult
        }
        try {
        customerLoginUserUseCase.clearCredentials()
        // With no refresh token nothing is requested, and loginResult keeps its previous value.
        refreshToken?.let { token ->
            CustomerLoginLogger.logger.fine("Starting new refresh")
            val loginResultValue = customerLoginRepository.refreshToken(token)
                .awaitNextValue()
                .also {
                    // Tokens are saved only while getDecryptedRefreshToken still returns non-null
                    // after the call.
                    if (it is HashedGcidResult.Success && customerLoginUserUseCase.getDecryptedRefreshToken() != null) {
                        customerLoginUserUseCase.saveTokens(it.tokenInfo)
                    } else if (it is HashedGcidResult.DataFetchingError && it.httpCode in 400 until 500) {
                        CustomerLoginLogger.logger.info(
                            "token refresh failed with error code ${it.httpCode} and message ${it.errorMessage}"
                        )
                        customerLoginUserUseCase.logout(true)
                    }
                }
            loginResult.setValueSafely(loginResultValue)
        } ?: HashedGcidResult.Unknown
        } finally {
        // Resetting the flag in finally keeps a thrown exception from blocking every later
        // refresh.
        refreshing.set(false)
        }
        return loginResult
    }

    suspend fun requestUserInformation(): UserInformationResult {

        val userInformationResult = customerLoginRepository.getUserInfo()
            .awaitNextValue()

        if (userInformationResult is UserInformationResult.Success) {
            val firstName =
                userInformationResult.userInformationResponse.businessPartner?.givenName?.trim()
            val lastName =
                userInformationResult.userInformationResponse.businessPartner?.surname?.trim()
            val homeMarket =
                userInformationResult.userInformationResponse.businessPartner?.homeMarket
            val mail =
                userInformationResult.userInformationResponse.businessPartner?.communications?.communicationEMails?.firstOrNull()?.email

            CustomerLoginLogger.logger.finest("User information received with name: $firstName $lastName")

            // For example, a given name "Ada" and surname "Lovelace" give "Ada Lovelace"; with
            // only one name, that name is used; with neither, the first email is used; otherwise
            // the result is null. Trimmed names that were only spaces become empty strings, not
            // null.
            val fullName = when {
                firstName != null && lastName != null -> "$firstName $lastName"
                firstName != null -> firstName
                lastName != null -> lastName
                mail != null -> mail
                else -> null
            }
            // Data is stored only on success, while failures are logged and returned unchanged.
            customerLoginUserUseCase.saveEncryptedTokens(fullName, homeMarket, mail)

        } else {

            CustomerLoginLogger.logger
                .warning("Could not receive user information: $userInformationResult")

        }

        return userInformationResult

    }
}
