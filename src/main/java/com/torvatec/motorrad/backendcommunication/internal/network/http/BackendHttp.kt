/*
 * Builds the Retrofit services of one NetworkConfig: JSON through kotlinx.serialization, and on
 * the authorized client the customer's bearer token, renewed once and the call repeated when the
 * backend answers 401.
 */
package com.torvatec.motorrad.backendcommunication.internal.network.http

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.SessionManager
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * sessionManager is a function, invoked on every intercepted call rather than once when this
 * object is built.
 */
internal class BackendHttp(private val json: Json, private val sessionManager: () -> SessionManager) {

    private val plainClient = OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()

    /**
     * Built from the plain client, so it keeps the 20 s connect and 30 s read timeouts and adds
     * only the bearer step.
     */
    private val authorizedClient = plainClient.newBuilder().addInterceptor(BearerInterceptor()).build()

    /**
     * Retrofit rejects a base URL without a trailing slash, so one is appended: .../api becomes
     * .../api/.
     */
    fun retrofit(baseUrl: String, authorized: Boolean): Retrofit = Retrofit.Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .client(if (authorized) authorizedClient else plainClient)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    inline fun <reified T> create(baseUrl: String, authorized: Boolean = true): T =
        retrofit(baseUrl, authorized).create(T::class.java)

    private inner class BearerInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val token = sessionManager().accessToken()
            val response = chain.proceed(chain.request().withToken(token))
            // Only a 401 to a request that carried a token is repeated; with no token there is
            // nothing to renew.
            if (response.code != 401 || token == null) return response
            // The refused token goes back to the session manager; a null answer hands the original
            // 401 to the caller.
            val renewed = sessionManager().accessToken(refused = token) ?: return response
            // The first response must be closed before the chain proceeds again.
            response.close()
            // This response is returned whatever its status, so a call is repeated at most once.
            return chain.proceed(chain.request().withToken(renewed))
        }

        // header replaces any Authorization header already on the request.
        private fun okhttp3.Request.withToken(token: String?) =
            if (token == null) this else newBuilder().header("Authorization", "Bearer $token").build()
    }
}
