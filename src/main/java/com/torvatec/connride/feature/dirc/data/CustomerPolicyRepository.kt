/*
 * Fetches policy documents and the user's consents, and records acceptance of a policy, by mapping
 * the login client's LiveData responses through map2. A response counts as a success only when it
 * is non-null, flagged successful and carries a resource. Failed policy and consent reads are
 * reported as Empty rather than as errors, and acceptance is reduced to a plain Boolean.
 * Acceptance depends on a policy object obtained earlier, because the consent body is built from
 * its name, versions, country and per-language text.
 */
package com.torvatec.connride.feature.dirc.data

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.dirc.data.model.Policy
import com.torvatec.connride.feature.dirc.data.model.PolicyConsent
import com.torvatec.connride.feature.dirc.data.model.PolicyConsentResult
import com.torvatec.connride.feature.dirc.data.model.PolicyResult
import com.torvatec.connride.feature.dirc.data.model.getTextForLanguage
import com.torvatec.connride.feature.dirc.data.model.resolveLanguage
import com.torvatec.connride.feature.dirc.network.GcdmClient
import com.torvatec.connride.feature.dirc.network.m.PolicyConsentBody
import com.torvatec.connride.feature.dirc.ui.policy.PolicyLogger
import com.torvatec.connride.feature.dirc.utils.extensions.toEntity
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.map2
import org.koin.standalone.KoinComponent

class CustomerPolicyRepository(
    private val customerLoginClient: GcdmClient
) : KoinComponent {

    fun getPolicy(policyName: String): LiveData<PolicyResult> =
        customerLoginClient.getPolicyDocument(policyName).map2 {

            val policyDocument = it?.resource

            // The error message is logged, but the result carries no error detail, so callers see
            // a failure the same way as a missing document.
            if (it == null || !it.isSuccess || policyDocument == null) {
                PolicyLogger.logger.warning("Policy request failed for $policyName: ${it?.error?.message}")
                PolicyResult.Empty
            } else {
                PolicyLogger.logger.fine("Policy request was successful")
                PolicyResult.Success(policyDocument.toEntity())
            }
        }

    /**
     * When the policy has no text for the requested language, no request is sent and the caller
     * gets LiveData already holding false.
     */
    fun acceptPolicy(
        token: String,
        policy: Policy,
        language: String
    ): LiveData<Boolean> =
        policy.getTextForLanguage(language)
            ?.run {
                // The language sent may differ from the requested one, since it is resolved from
                // the policy rather than copied from the argument.
                val acceptedLanguage = policy.resolveLanguage(language)
                // Inside run the receiver is the language text, so legalEntities, purposes and
                // usages come from it, and only the first entry of each list is sent.
                val policyConsentBody = PolicyConsentBody(
                    "ACCEPT",
                    policy.name,
                    policy.majorVersion,
                    policy.minorVersion,
                    policy.country,
                    acceptedLanguage,
                    legalEntities[0],
                    purposes[0],
                    usages[0]
                )

                // True means the server acknowledged the consent with a resource; any failure,
                // including a missing resource, yields false.
                customerLoginClient.postConsent(policyConsentBody, token).map2 {
                    if (it == null || !it.isSuccess || it.resource == null) {
                        PolicyLogger.logger.warning("Add policy consent request failed: ${it?.error?.message}")
                        false
                    } else {
                        PolicyLogger.logger.fine("Add policy consent request was successful")
                        true
                    }
                }
            } ?: LiveDataFactory.newLiveDataWithValue(false)

    fun getPolicyConsentsForUser(token: String): LiveData<PolicyConsentResult> =
        customerLoginClient.getConsents(token).map2 {
            val policyConsents = it?.resource

            if (it == null || !it.isSuccess || policyConsents == null) {
                PolicyLogger.logger.warning("Policy consent request failed: ${it?.error?.message}")
                PolicyConsentResult.Empty
            } else {
                PolicyLogger.logger.fine("Policy consent request was successful")
                // Each server consent is copied into the app's PolicyConsent, keeping only the id,
                // consent value and major and minor version.
                PolicyConsentResult.Success(policyConsents.map { consent ->
                    PolicyConsent(
                        consent.policyId,
                        consent.consent,
                        consent.majorVersion,
                        consent.minorVersion
                    )
                })
            }
        }
}
