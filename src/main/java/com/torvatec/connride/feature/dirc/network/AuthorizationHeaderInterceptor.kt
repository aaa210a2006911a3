/*
 * An OkHttp interceptor that adds the decrypted access token as a Bearer Authorization header and
 * passes the request on. If neither an access nor a refresh token is stored, or if proceeding
 * throws, it returns a 499 response it builds itself. Callers then get an HTTP result instead of
 * an exception or a sent request.
 */
package com.torvatec.connride.feature.dirc.network

import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class AuthorizationHeaderInterceptor(
    private val customerLoginUserUseCase: CustomerLoginUserUseCase
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken = customerLoginUserUseCase.getDecryptedAccessToken()
        val builder = chain.request().newBuilder()
        accessToken?.let {
            builder.addHeader("Authorization", "Bearer $accessToken")
            builder.build()
        }
        // With a refresh token but no access token, the request is still sent, just without an
        // Authorization header.
        if (accessToken == null && customerLoginUserUseCase.getDecryptedRefreshToken() == null) {
            AuthorizationLog.logger.warning("User is not logged in")
            val response = Response.Builder()
            response.request(builder.build())
            response.code(499)
            response.message("User is not logged in! Request was not send.")
            response.protocol(Protocol.HTTP_1_0)
            response.body("User is not logged in! Request was not send.".toResponseBody())
            return response.build()
        } else {
            try {
                return chain.proceed(builder.build())

            } catch (e: Exception) {
                // Any exception from the chain, network IOExceptions included, becomes a 499
                // response whose body is the exception message.
                AuthorizationLog.logger.warning("chain.proceed failed with error " + e.localizedMessage)
                val response = Response.Builder()
                response.request(builder.build())
                response.code(499)
                response.message("AuthorizationHeaderInterceptor failed chain.proceed")
                response.protocol(Protocol.HTTP_1_0)
                response.body(e.localizedMessage?.toResponseBody())
                return response.build()
            }
        }
    }
}
