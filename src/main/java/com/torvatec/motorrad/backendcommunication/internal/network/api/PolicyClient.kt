/*
 * Wraps the policy API calls for consents, policy info and policy text, and returns each outcome
 * as a Result rather than throwing. The consent calls take a caller-supplied token and send it
 * with a Bearer prefix. The info and text calls read the session access token from the network
 * config and send it without that prefix. Policy text also picks a market from the current region.
 */
package com.torvatec.motorrad.backendcommunication.internal.network.api

import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.policies.domain.Region
import com.torvatec.motorrad.backendcommunication.internal.core.policies.domain.RegionSettings
import com.torvatec.motorrad.backendcommunication.models.policies.PolicyConsentDTO
import com.torvatec.motorrad.backendcommunication.models.policies.PolicyResponse
import java.util.concurrent.CancellationException

class PolicyClient(
        private val gcdmPolicyApi: GcdmPolicyApi,
        private val networkConfig: NetworkConfig,
        private val regionSettings: RegionSettings
) {
    private fun getAuthToken(): String = networkConfig.session.accessToken

    private fun String.toBearerHeader() = "Bearer $this"

    // North America uses the US market, every other region the DE market.
    private suspend fun getMarket() =
            when (regionSettings.getRegion()) {
                Region.NA -> "US"
                else -> "DE"
            }

    /**
     * The token is prefixed here, so callers pass the bare token.
     */
    suspend fun addPolicyConsent(
            dto: PolicyConsentDTO,
            token: String
    ): Result<List<PolicyConsentDTO>> =
            runCatching { gcdmPolicyApi.addPolicyConsent(token.toBearerHeader(), dto) }

    suspend fun getPolicyConsent(token: String): Result<List<PolicyConsentDTO>> =
            runCatching { gcdmPolicyApi.getPolicyConsent(token.toBearerHeader()) }

    /**
     * The session token is passed as is, unlike the consent calls.
     */
    suspend fun getPolicyInfo(country: String, name: String): Result<PolicyResponse> =
            runCatching { gcdmPolicyApi.getPolicyInfo(getAuthToken(), country, name) }

    suspend fun getPolicyText(name: String, language: String): Result<String> {
        // Cancellation is rethrown so that coroutine cancellation still propagates. Other
        // exceptions, including a failure in the region lookup, become a failed Result.
        return try {
            val authToken = getAuthToken()
            Result.success(
                    gcdmPolicyApi.getPolicyText(
                            authToken,
                            name,
                            getMarket(),
                            language,
                            authToken
                    )
            )
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (throwable: Exception) {
            Result.failure(throwable)
        }
    }
}
