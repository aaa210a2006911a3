/*
 * Decides whether a user's acceptance of a policy is current, and records it locally or on the
 * server when it is not. acceptLatestPolicy first reads the cached policy. Without one, it raises
 * the stored version range and reports success. With one, it lifts the stored range to the
 * policy's minimum, takes the session access token or else the logged-in user's token, and
 * compares the newest remote ACCEPT consent against both bounds before calling
 * acceptPolicyRemotely. getPolicyLastAcceptedConsent uses the same token lookup and only returns
 * that newest remote consent.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.usecases

import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.core.policies.domain.CustomerPolicyRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import policy.CachedPolicy
import policy.PolicyConsent

class AcceptPolicyUseCase(
    private val customerLoginUserRepository: LoggedInUserRepository,
    private val policyRepository: CustomerPolicyRepository,
    private val networkConfig: NetworkConfig,
) {
    private val logger by LoggerFactory.createLazyLogger("AcceptPolicyUseCase")

    private suspend fun acceptLocalPolicy(policyId: String) {
        logger.info("accepting local policy 1")
        policyRepository.loadLocalPolicies()
        val (version1, version2) = getPolicyVersionRange(policyId)
        // Clamps the stored range so the lower bound is at least 1 and the upper at least 2; a
        // stored (0, 0) becomes (1, 2), while (3, 5) stays unchanged.
        policyRepository.setPolicyVersionRange(policyId, maxOf(1, version1), maxOf(2, version2))
    }

    private suspend fun getPolicyVersionRange(policyId: String): Pair<Int, Int> {
        return policyRepository.getPolicyVersionRange(policyId)
    }

    private suspend fun getLastRemoteAcceptedConsent(policyId: String, usedAccessToken: String): PolicyConsent? {
        logger.fine("Requesting accepted consent from server.")
        // A failed fetch (getOrNull gives null) and having no matching consent both yield null;
        // among this policy's ACCEPT consents the highest version wins, so versions 2 and 4 give
        // 4.
        val policyFromServer = policyRepository.fetchRemoteConsents(usedAccessToken).getOrNull()?.filter {
            it.policyId == policyId && it.status == "ACCEPT"
        }?.maxByOrNull { it.version }
        if (policyFromServer != null) {
            return policyFromServer
        }
        logger.fine("Couldn't get last accepted consent from server")
        return null
    }

    suspend fun acceptLatestPolicy(policyId: String, language: String): Boolean {
        var acceptLatestVersion = false
        val cachedPolicy: CachedPolicy? = policyRepository.getCachedPolicy(policyId, language).getOrNull()
        if (cachedPolicy == null) {
            logger.warning("No policy was returned for $policyId, cannot check if it was accepted")
            acceptLocalPolicy(policyId)
            acceptLatestVersion = true
        } else {
            // version1 is read before the range may be raised, so the later check compares against
            // the previously stored lower bound.
            val (version1, _) = policyRepository.getPolicyVersionRange(policyId)
            if (version1 < cachedPolicy.minVersion) {
                policyRepository.setPolicyVersionRange(policyId, cachedPolicy.minVersion, cachedPolicy.maxVersion)
            }

            // A blank session token falls back to the login information, whose token may be null.
            val token = networkConfig.sessionConfig.accessToken.takeIf { it.isNotBlank() }
                ?: customerLoginUserRepository.getLoginInformation().accessToken
            if (token == null) {
                logger.fine("No token available, accepting only local policy")
                // The result is false here even though the stored range may already have been
                // raised above.
                acceptLatestVersion = false
            } else {
                // The fallback consent has version -1, so with nothing accepted remotely any
                // minVersion of 0 or more forces a remote acceptance; for example, last accepted 3
                // with minVersion 4 goes remote.
                val lastAcceptedConsent = getLastRemoteAcceptedConsent(policyId, token) ?: PolicyConsent(policyId, "", -1, -1)
                // accept remotely if the last accepted version is older than the backend minimum or the locally stored version
                if (lastAcceptedConsent.version < cachedPolicy.minVersion || lastAcceptedConsent.version < version1) {
                    logger.info("Accepting policy remotely")
                    acceptLatestVersion = policyRepository.acceptPolicyRemotely(token, cachedPolicy, language)
                } else {
                    // The remote consent already reaches both the minimum and the stored version,
                    // so nothing is sent.
                    acceptLatestVersion = true
                }
            }
        }
        return acceptLatestVersion
    }

    suspend fun getPolicyLastAcceptedConsent(policyId: String): PolicyConsent? {
        val token = networkConfig.sessionConfig.accessToken.takeIf { it.isNotBlank() }
            ?: customerLoginUserRepository.getLoginInformation().accessToken
        if (token == null) {
            logger.fine("No token available, couldn't get last accepted consent from server")
            return null
        }
        logger.fine("Fetching last accepted consent from server.")
        val lastRemoteAcceptedConsent = getLastRemoteAcceptedConsent(policyId, token)
        if (lastRemoteAcceptedConsent != null) {
            return lastRemoteAcceptedConsent
        }
        logger.fine("No token available, couldn't get last accepted consent from server")
        return null
    }
}
