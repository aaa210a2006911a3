/*
 * An OkHttp Authenticator that answers a 401 by refreshing the login once and retrying the request
 * with the new access token. It fetches its dependencies from Koin on each call. The refresh runs
 * under a lock on this instance, and the calling thread stays blocked until awaitNextValue returns
 * the refresh result.
 */
package com.torvatec.connride.feature.dirc.network

import com.torvatec.connride.feature.dirc.data.model.HashedGcidResult
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUseCase
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.livedata.awaitNextValue
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

class UnauthorizedInterceptor : Authenticator, KoinComponent {

    override fun authenticate(route: Route?, response: Response): Request? {
        // Retry only once: a 401 on a request that was already retried goes back to the caller.
        if (response.priorResponse != null) {
            return null
        }
        // The lock stops concurrent 401s from refreshing at the same time; each one still
        // refreshes in turn once it holds the lock.
        synchronized(this) {
            UnauthorizedLog.logger.warning("Request returned Unauthorized")
            val loginUseCase: CustomerLoginUseCase = get()
            val refreshResponse: HashedGcidResult = runBlocking {
                awaitNextValue(loginUseCase.refresh())
            }
            if (refreshResponse !is HashedGcidResult.Success) {
                UnauthorizedLog.logger.warning("Token refresh was not successful, will not retry!")
                // Give up, we've already failed to authenticate.
                return null
            }
            UnauthorizedLog.logger.warning("Token refresh was successful")

            val clus: CustomerLoginUserUseCase = get()
            val accessToken = clus.getDecryptedAccessToken()
            if (null != accessToken) {
                // The old header is removed first so the retry carries exactly one Authorization
                // value.
                val builder = response.request.newBuilder()
                builder.removeHeader("Authorization")
                builder.addHeader("Authorization", "Bearer $accessToken")
                return builder.build()
            }

            // If there is no token after a successful refresh, null hands the 401 back to the
            // caller unchanged.
            return null
        }
    }
}
