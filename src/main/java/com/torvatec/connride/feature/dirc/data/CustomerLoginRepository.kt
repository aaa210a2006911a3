/*
 * Turns the login client's LiveData responses into typed result objects for login, token info,
 * customer info, logout and token refresh. Each public method wraps one client call in
 * Transformations.map, so the network work starts from the client and this class only converts
 * each emitted response. A response is a success only when it carries a non-null resource and is
 * not flagged as failed; everything else becomes a DataFetchingError with a readable message.
 * Login and refresh build the same LoginTokenInfo shape, and each outcome is logged through the
 * shared loginLogger.
 */
package com.torvatec.connride.feature.dirc.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.torvatec.connride.feature.dirc.data.model.HashedGcidResult
import com.torvatec.connride.feature.dirc.data.model.LoginTokenInfo
import com.torvatec.connride.feature.dirc.data.model.TokenResult
import com.torvatec.connride.feature.dirc.data.model.UserIdResult
import com.torvatec.connride.feature.dirc.data.model.UserInformationResult
import com.torvatec.connride.feature.dirc.network.GcdmClient
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.utils.extensions.toErrorMessage
import org.koin.standalone.KoinComponent
import retrofit2.HttpException

class CustomerLoginRepository(
        private val customerLoginClient: GcdmClient
) : KoinComponent {

    fun login(user: LoginRequest): LiveData<HashedGcidResult> =
                Transformations.map(customerLoginClient.login(user)) {

                    val fidLise = it?.resource

                    // A null response also lands here, because its resource is null; a non-null
                    // response flagged successful but without a resource is treated as an error as
                    // well.
                    if (fidLise == null || it?.isSuccess == false) {
                        loginLogger.warning("Error during login request: ${it?.error}")
                        // The status code is only filled in when the error is a retrofit
                        // HttpException, otherwise it is null.
                        HashedGcidResult.DataFetchingError(it?.error?.toErrorMessage(), extractStatusCode(it?.error))
                    } else {
                        loginLogger.fine("Login was successful.")
                        // The expiry is converted from seconds to milliseconds and falls back to
                        // 3600 s when missing, so an absent value gives 3,600,000 ms; the second
                        // duration is a fixed 30 days, 30 × 24 × 3600 × 1000 = 2,592,000,000 ms.
                        HashedGcidResult.Success(
                            LoginTokenInfo(
                                fidLise.accessToken,
                                fidLise.refreshToken,
                                (fidLise.expiresIn ?: 3600) * 1000,
                                30L * 24 * 3600 * 1000,
                                fidLise.idToken
                            )
                        )
                    }
                }

    fun getTokenInfo(token: String): LiveData<UserIdResult> =
            Transformations.map(customerLoginClient.getTokenInfo(token)) {
                val tokenInfo = it.resource
                // Unlike the other mappings, this one reads the response without null-safe calls,
                // so it expects the client never to emit a null response.
                if (tokenInfo == null || !it.isSuccess) {
                    val errorMessage = it.error?.toErrorMessage()
                    loginLogger.warning("Token info request failed with $errorMessage")
                    UserIdResult.DataFetchingError(
                            errorMessage, extractStatusCode(it.error)
                    )
                } else {
                    loginLogger.fine("Token info was succcessfully received")
                    UserIdResult.Success(tokenInfo.userId)
                }
            }

    fun getUserInfo(): LiveData<UserInformationResult> =
            Transformations.map(customerLoginClient.getCustomer()) {
                val userInfo = it?.resource
                val failed = it?.isSuccess == false
                if (userInfo == null || failed) {
                    loginLogger.warning("Error while loading user information: ${it?.error}")
                    // No status code is extracted for this failure, unlike login, refresh and
                    // token info.
                    UserInformationResult.DataFetchingError(it?.error?.toErrorMessage())
                } else {
                    loginLogger.fine("User information was loaded successfully.")
                    UserInformationResult.Success(userInfo)
                }
            }

    fun logout(token: String): LiveData<TokenResult> =
            Transformations.map(customerLoginClient.revokeToken(token)) {
                val revokeInfo = it?.resource
                val failed = it?.isSuccess == false
                if (revokeInfo == null || failed) {
                    loginLogger.warning("Error during logout request: ${it?.error}")
                    // The success value carries the token echoed back in the revoke response, not
                    // the token passed in.
                    TokenResult.DataFetchingError(it?.error?.toErrorMessage())
                } else {
                    loginLogger.fine("Logout was successful.")
                    TokenResult.Success(revokeInfo.token)
                }
            }

    fun refreshToken(token: String): LiveData<HashedGcidResult> =
            Transformations.map(customerLoginClient.refreshToken(token)) {
                val fidLise = it?.resource

                if (fidLise == null || it?.isSuccess == false) {
                    loginLogger.warning("Error during refresh request: ${it?.error}")
                    HashedGcidResult.DataFetchingError(it?.error?.toErrorMessage(), extractStatusCode(it?.error))
                } else {
                    loginLogger.fine("Refresh was successful.")
                    // This builds the same token info as login, with the same 3600 s default and
                    // fixed 30-day value, so a change to one should be mirrored in the other.
                    HashedGcidResult.Success(
                        LoginTokenInfo(
                            fidLise.accessToken,
                            fidLise.refreshToken,
                            (fidLise.expiresIn ?: 3600) * 1000, 30L * 24 * 3600 * 1000,
                            fidLise.idToken
                        )
                    )
                }
            }

    private fun extractStatusCode(e: Throwable?) = (e as? HttpException)?.code()

}
