/*
 * Serves legal policy documents and their acceptance state through PolicyUseCases. getPolicy
 * chooses a loader by policy id and then puts a stylesheet from assets in front of non-licence
 * documents; the other methods delegate directly.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies

import com.torvatec.motorrad.backendcommunication.internal.core.policies.usecases.PolicyUseCases
import com.torvatec.motorrad.backendcommunication.internal.utils.AssetsManager
import policies.PolicyDocument

class PoliciesManager(
    private val policyUseCases: PolicyUseCases,
    private val assetsManager: AssetsManager,
) {
    suspend fun getPolicy(policyId: String, locale: String): PolicyDocument? {
        // Unknown ids throw IllegalArgumentException before any fetch; the two licence ids share
        // one loader and the four DPP/TAC ids share another.
        val policy = when (policyId) {
            "BMW_CONNECTED_RIDE_IMPRINT" ->
                policyUseCases.policyDataUseCase().getImprintPolicy(policyId, locale)
            "BMW_CONNECTED_RIDE_DPP",
            "BMW_CONNECTED_RIDE_TAC",
            "BMW_CONNECTED_RIDE_NAVIGATOR_DPP",
            "BMW_CONNECTED_RIDE_NAVIGATOR_TAC",
            ->
                policyUseCases.policyDataUseCase().getDppPolicy(policyId, locale)

            "BMW_CONNECTED_RIDE_OS_LICENCES",
            "BMW_CONNECTED_RIDE_LICENCES",
            ->
                policyUseCases.policyDataUseCase().getLicencesPolicy(policyId, locale)

            else -> throw IllegalArgumentException("Unknown policy: $policyId")
        }
        return getStyledPolicy(policyId, policy)
    }

    suspend fun getPolicyDetails(
        policyId: String,
    ) = policyUseCases.policyRepository().getPolicyDetails(policyId)

    suspend fun acceptPolicy(policyId: String, policyVersion: String) =
        policyUseCases.policyRepository().acceptPolicy(policyId, policyVersion)

    suspend fun isPolicyAccepted(policyId: String, policyVersion: String) =
        policyUseCases.checkPolicyUseCase().checkPolicyAcceptance(policyId, policyVersion).second

    /**
     * Blank content gives an empty string without reading the stylesheet; otherwise content
     * "<p>Hi</p>" becomes "<style>" + the Legal.css text + "</style><p>Hi</p>".
     */
    private suspend fun getStyledContent(content: String): String = if (content.isBlank()) {
        ""
    } else {
        val style = assetsManager.readFromFile("Licences/Legal.css")
        "<style>$style</style>${content}"
    }

    private suspend fun getStyledPolicy(policyId: String, policy: PolicyDocument?): PolicyDocument? {
        // Licence documents are returned unchanged, and a null policy stays null because copy is
        // only reached through the safe call.
        return if (policyId in listOf(
                "BMW_CONNECTED_RIDE_LICENCES",
                "BMW_CONNECTED_RIDE_OS_LICENCES",
            )
        ) {
            policy
        } else {
            policy?.copy(content = getStyledContent(policy.content))
        }
    }

    companion object
}
