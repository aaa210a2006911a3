/*
 * Decides whether the user has accepted the current version of a named policy and returns that
 * policy with the decision. The public check first fetches the remote policy, then reads the local
 * accepted version, and chooses a path based on whether a token is available. With a token, it
 * consults the backend's consent list and may push a newer local acceptance upstream. Without a
 * token, it compares only the local version. A remote accepted version of -1 means no known
 * acceptance, and both the consent lookup and the push decision rely on it.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.usecases

import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.core.policies.domain.CustomerPolicyRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import java.util.logging.Logger
import policymodels.CachedPolicy

/**
 * Use case for checking the acceptance of a specific policy.
 *
 * @param policyRepository The repository for managing customer policies.
 * @param customerLoginUserRepository The repository for managing customer login information.
 * @param networkConfig The network configuration data.
 */
class CheckPolicyUseCase(
    private val policyRepository: CustomerPolicyRepository,
    private val customerLoginUserRepository: LoggedInUserRepository,
    private val networkConfig: NetworkConfig,
) {
    private val logger: Logger by LoggerFactory.getLogger("CheckPolicyUseCase")
    /**
     * Checks the acceptance status of a specified policy. This function verifies whether the user has accepted the
     * policy by comparing the locally stored policy version with the remote accepted version. It retrieves the
     * relevant policy and customer information to ensure the policy is valid and determines its acceptance status
     * based on local and remote versioning data.
     *
     * @param policyName The name of the policy to check.
     * @param market The market identifier for fetching the remote policy.
     * @return A pair of the fetched policy (null if it could not be fetched) and its acceptance status.
     */
    suspend fun checkPolicyAcceptance(
        policyName: String,
        market: String
    ): Pair<CachedPolicy?, Boolean> {
        // Prefers the configured token when it is non-blank, otherwise falls back to the stored
        // login information, which may yield null.
        val accessToken = networkConfig.loginTokenInformation.accessToken.takeIf { it.isNotBlank() }
            ?: customerLoginUserRepository.getLoginInformation().accessToken
        logger.fine("Checking policy acceptance for $policyName")

        // Without the remote policy there is nothing to compare against, so the result is null
        // paired with false.
        val remotePolicy = getPolicyOrNull(policyName, market) ?: return null to false

        val localPolicy = policyRepository.getLocalPolicyVersion(policyName)

        return accessToken?.let {
            checkRemotePolicy(policyName, it, localPolicy.first, remotePolicy, market)
        } ?: run {
            logger.fine("No token available, returning local policy acceptance")
            // Offline fallback: local version 3 against remote version 3 counts as accepted, while
            // local version 2 does not.
            remotePolicy to (localPolicy.first >= remotePolicy.version)
        }
    }

    private suspend fun checkRemotePolicy(
        policyName: String,
        accessToken: String,
        localVersion: Int,
        remotePolicy: CachedPolicy,
        market: String
    ) =
        run {
            val remoteAcceptedVersion =
                getLastRemoteAcceptedVersion(policyName, accessToken)

            // The local acceptance is outdated, so only the backend record decides, e.g. local 2,
            // remote 3 and backend accepted 3 gives true.
            if (localVersion < remotePolicy.version) {
                remotePolicy to (remoteAcceptedVersion >= remotePolicy.version)
            } else {
                // Push the local acceptance to the backend when it is newer than the remote one
                val updated = if (localVersion > remoteAcceptedVersion) {
                    // Pushes when the backend holds an older acceptance or none (-1), e.g. local 3
                    // against backend 2, and the repository's result becomes the acceptance
                    // status.
                    policyRepository.updateCachedPolicy(accessToken, remotePolicy, market)
                } else {
                    // Reached when the backend version equals or exceeds the local version, so no
                    // push is made.
                    true
                }
                remotePolicy to updated
            }
        }

    private suspend fun getPolicyOrNull(policyName: String, market: String): CachedPolicy? {
        return policyRepository.fetchRemotePolicy(policyName, market).getOrNull()
    }

    /**
     * Returns the highest accepted remote version of the policy, or -1 if none is known.
     */
    private suspend fun getLastRemoteAcceptedVersion(
        policyName: String,
        accessToken: String
    ): Int {
        val remoteConsentResult =
            policyRepository.fetchPolicyConsents(accessToken)

        var remoteAcceptedVersion = -1
        logger.fine("Fetching remote consents for $policyName")
        if (remoteConsentResult.isSuccess) {
            logger.fine("Remote consent fetch is successful")
            // Keeps only ACCEPT consents for this policy and takes the highest version; no match
            // yields -1.
            remoteAcceptedVersion = remoteConsentResult.getOrNull()?.filter { consent ->
                consent.policyName == policyName && consent.status == "ACCEPT"
            }?.maxByOrNull {
                it.version
            }?.version ?: -1
        } else {
            // A failed fetch leaves -1, which the caller treats as no remote acceptance.
            logger.fine("Remote consent fetch failed")
        }
        return remoteAcceptedVersion
    }
}
