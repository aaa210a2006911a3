package com.torvatec.connride.feature.dirc.network

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * This [Interceptor] can be used to set the "user-agent" HTTP header for every request.
 */
class UserAgentInterceptor: Interceptor {

    /**
     * Computed once per instance; the Android release is read from the device.
     */
    private val userAgent: String = "cnrdApp/401009 (Android ${Build.VERSION.RELEASE})"

    override fun intercept(chain: Interceptor.Chain): Response {
        // Built before the try so the fallback response below can reuse this request.
        val requestBuilder = chain.request().newBuilder()
        try {
            // addHeader appends, so any user-agent already on the request is kept too.
            requestBuilder.addHeader("user-agent", userAgent)

            return chain.proceed(requestBuilder.build())
        } catch (e: Exception) {
            logger.warning("chain.proceed failed with error ${e.localizedMessage}")
            // Failed requests are answered with a synthetic response using the non-standard code 499
            return Response.Builder()
                .request(requestBuilder.build())
                .code(499)
                .message("UserAgentInterceptor failed")
                .protocol(Protocol.HTTP_1_0)
                .body(e.localizedMessage?.toResponseBody())
                .build()
        }
    }

}
