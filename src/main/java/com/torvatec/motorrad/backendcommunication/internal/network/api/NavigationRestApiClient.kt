/*
 * Sends app usage events with an auth header built from the configured credentials, returning the
 * response or the caught exception as a Result.
 */
package com.torvatec.motorrad.backendcommunication.internal.network.api

import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageRequest
import java.util.concurrent.CancellationException
import retrofit2.Response

class NavigationRestApiClient(
    private val navigationRestApi: NavigationRestApi,
    private val networkConfig: NetworkConfig
) {
    suspend fun sendAppUsageEvent(payload: List<AppUsageRequest>?): Result<Response<*>> = try {
        val authHeader = String(networkConfig.credentials().bytes())
        Result.success(navigationRestApi.sendAppUsageEvent(authHeader, payload))
    } catch (e: CancellationException) {
        // Cancellation must propagate to the calling coroutine
        throw e
    } catch (e: Exception) {
        // Any other exception, from building the header or from the call, is returned rather than
        // thrown.
        Result.failure(e)
    }
}
