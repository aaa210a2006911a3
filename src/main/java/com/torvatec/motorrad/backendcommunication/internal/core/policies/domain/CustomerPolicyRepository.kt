/*
 * Fetches privacy policies and records the rider's consents by combining a remote PolicyClient
 * with a PoliciesLocalDataSource. getPolicy asks the backend for policy information using a
 * country code derived from the region (NA becomes "US", anything else "DE"). It downloads and
 * stores the full text only when the remote major version is higher than the stored one, and
 * otherwise falls back to the locally cached policy or local raw text. Every local fallback checks
 * the policy's country against the user's current region before returning it. Consent sending and
 * fetching go straight to the client, and failures come back as false or Result.failure rather
 * than exceptions.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.network.api.PolicyClient
import com.torvatec.motorrad.backendcommunication.internal.utils.ConnectivityChecks
import com.torvatec.motorrad.backendcommunication.internal.utils.ErrorFormatter
import com.torvatec.motorrad.backendcommunication.internal.utils.LocaleProvider
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.models.policies.Brand
import com.torvatec.motorrad.backendcommunication.models.policies.PolicyConsentDTO
import com.torvatec.motorrad.backendcommunication.models.policies.PolicyResponse
import com.torvatec.motorrad.backendcommunication.models.policies.TextBlock
import com.torvatec.motorrad.backendcommunication.models.policies.UsageText
import policymodels.CachedPolicy
import policymodels.CachedPolicyMapper
import policymodels.ConsentConfig
import policymodels.PolicyConsent
import policymodels.PolicyConsentMapper
import policymodels.PolicyDocument
import java.util.concurrent.CancellationException
import java.util.logging.Logger

/**
 * Holds no state of its own beyond its collaborators, so each call reads the region and network
 * state fresh at the moment it runs.
 */
internal class CustomerPolicyRepository(
    private val policyClient: PolicyClient,
    private val localDataSource: PoliciesLocalDataSource,
    private val regionSettings: RegionSettings,
    private val networkConfig: NetworkConfig
) {
    companion object
    private val logger: Logger by LoggerFactory.lazyLogger("CustomerPolicyRepository")

    suspend fun acceptPolicy(
        token: String,
        cachedPolicy: CachedPolicy,
        language: String,
    ): Boolean {

        // nothing to send without a consent configuration for the language
        val consentConfig =
            PolicyConsentMapper.consentConfigFor(cachedPolicy, language) ?: return false
        // A consent configuration with an empty brand is sent as "BMW_MOTORRAD" rather than as an
        // empty string.
        val brand = consentConfig.brand.ifEmpty { "BMW_MOTORRAD" }

        val policyConsentDTO = PolicyConsentDTO(
            consent = "ACCEPT",
            consentDate = cachedPolicy.consentDate,
            brand = brand,
            policyId = cachedPolicy.policyId,
            majorVersion = cachedPolicy.majorVersion,
            minorVersion = cachedPolicy.minorVersion,
            country = cachedPolicy.country,
            language = PolicyConsentMapper.languageFor(cachedPolicy, language)
        )

        // Only the first id of each list is sent; when a list is empty the matching DTO field
        // keeps whatever default the DTO gives it.
        consentConfig.legalEntityIds.firstOrNull()?.let { policyConsentDTO.legalEntityId = it }
        consentConfig.purposeIds.firstOrNull()?.let { policyConsentDTO.purposeId = it }
        consentConfig.usageIds.firstOrNull()?.let { policyConsentDTO.usageId = it }

        // A failed request is logged and turned into false, so callers cannot tell a network error
        // from a rejected consent.
        val addPolicyConsentResult = policyClient.addPolicyConsent(policyConsentDTO, token)
        if (addPolicyConsentResult.isSuccess) {
            logger.fine("Add policy consent request was successful")
        }

        addPolicyConsentResult.exceptionOrNull()
            ?.let { logger.warning("Add policy consent request failed: ${ErrorFormatter.format(it)}") }

        return addPolicyConsentResult.isSuccess
    }

    suspend fun getLocalVersion(
        brand: String
    ): Pair<Int, Int> {
        // The pair's first value is treated as the major version by getPolicy when it decides
        // whether to download a newer text.
        return localDataSource.getLocalVersion(brand)
    }

    /**
     * Reads only local text, with no remote call; getLicences below does exactly the same lookup.
     */
    suspend fun getImprint(brand: String, language: String): PolicyDocument {
        val localText = localDataSource.getLocalText(brand, language)
        return PolicyDocument(text = localText, brand)
    }

    suspend fun getLicences(brand: String, language: String): PolicyDocument {
        val localText = localDataSource.getLocalText(brand, language)
        return PolicyDocument(text = localText, brand)
    }

    suspend fun getPolicy(
        brand: String,
        language: String,
    ): Result<CachedPolicy> {
        logger.fine("Sending policy request for $brand")
        // A failed info request is not surfaced; it falls through to getLocalPolicy, which can
        // still succeed from the cache.
        val policyInformationResult =
            policyClient.getPolicyInfo(
                brand,
                if (regionSettings.getRegion() == Region.NA) "US" else "DE"
            )
        val policyInformation = policyInformationResult.getOrNull()

        if (policyInformation == null) {
            val failed = policyInformationResult.exceptionOrNull()
            logger.warning("Policy request failed for $brand: ${failed?.message}, trying to return local policy")
            return getLocalPolicy(brand, language)
        }
        logger.fine("Policy request was successful for $brand")

        // When offline after a successful info call, the remote info is mapped directly without
        // fetching text or saving, so nothing is cached on this path.
        if (ConnectivityChecks.isOffline(networkConfig.getNetworkState())) {
            return Result.success(CachedPolicyMapper.toCachedPolicy(policyInformation))
        }

        val currentPolicyVersion = getLocalVersion(brand)
        // Only major versions are compared, so a minor bump never triggers a download: remote 3
        // with local (3, 5) returns the local policy, while remote 4 fetches the full text.
        if (policyInformation.majorVersion <= currentPolicyVersion.first) {
            logger.info("No new policy version available, returning last local version")
            return getLocalPolicy(brand, language)
        }
        logger.info("New policy version ${policyInformation.majorVersion} is available. Old version is ${currentPolicyVersion.first}")

        // A missing remote text also falls back to the local policy instead of returning the
        // policy information alone.
        val fullPolicy = getFullPolicyFromRemote(
            policyResponse = policyInformation,
            brand = brand,
            selectedLanguage = language
        ) ?: return getLocalPolicy(brand, language)

        return try {
            Result.success(fullPolicy)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getPolicyConsentsForUser(
        token: String
    ): Result<List<PolicyConsent>> {
        val policyConsentsResult = policyClient.getPolicyConsent(token)
        val policyConsentDTOs = policyConsentsResult.getOrNull()
        // Only country, policy id and versions are kept from each DTO.
        val policyConsents = policyConsentDTOs?.map { dto ->
            PolicyConsent(dto.country, dto.policyId, dto.majorVersion, dto.minorVersion)
        }

        // A missing body is treated like a failure; if there is no exception to pass on, a generic
        // one is created so the Result always carries a cause.
        if (policyConsents == null || policyConsentsResult.isFailure) {
            logger.warning("Policy consent request failed: ${policyConsentsResult.exceptionOrNull()?.message}")
            return Result.failure(
                policyConsentsResult.exceptionOrNull() ?: Exception("Policy consent request failed")
            )
        }
        logger.fine("Policy consent request was successful")
        return Result.success(policyConsents)
    }

    // text of the current policy, falling back to the locally stored text
    suspend fun getPolicyText(brand: String, language: String): PolicyDocument? {
        val cachedPolicy = getPolicy(
            brand = brand,
            language = language,
        ).getOrNull()

        // A cached document is used only if its text is non-blank; otherwise the raw local text is
        // wrapped into a policy by toPolicy.
        val fromCached = cachedPolicy?.let { policy ->
            PolicyConsentMapper.documentFor(policy, language)
        }?.takeIf { !it.text.isNullOrBlank() }
        if (fromCached != null) return fromCached

        val localText = localDataSource.getLocalText(brand, language)
        // Returns null only when neither the current policy nor the local text yields non-blank
        // text.
        if (localText?.isNotBlank() == true) {
            val localPolicy = toPolicy(localText, brand)
            return PolicyConsentMapper.documentFor(localPolicy, language)
        }

        return null
    }

    suspend fun saveAcceptedVersion(brand: String, majorVersion: Int, minorVersion: Int) {
        localDataSource.saveAcceptedVersion(brand, majorVersion, minorVersion)
    }

    /**
     * The stored region is what getLocalDppAcceptedRegion later compares against the current
     * region.
     */
    suspend fun setLocalDppAcceptedRegion() {
        val region = regionSettings.getRegion()
        localDataSource.saveLocalRegion(region)
    }


    /**
     * A cached policy wins over raw text, but only when its country matches the user's region. Raw
     * text is used only when no cached policy exists.
     */
    private suspend fun getLocalPolicy(brand: String, selectedLanguage: String): Result<CachedPolicy> {
        val cachedPolicy = localDataSource.getCachedPolicy(brand, selectedLanguage)
        if (cachedPolicy == null) {
            val localText = localDataSource.getLocalText(brand, selectedLanguage)
            // Blank local text is a failure; any other text goes through asPolicy, which still
            // applies the region check.
            if (localText?.isBlank() == true) {
                return Result.failure(Exception("No local policy found for $brand"))
            }
            return localText.asPolicy(brand)
        }
        logger.info("retrieved local policy $brand with version ${cachedPolicy.majorVersion}.${cachedPolicy.minorVersion}, policyCountry: ${cachedPolicy.country}, userRegion: ${regionSettings.getRegion()}")
        val userRegion = if (regionSettings.getRegion() == Region.NA) "US" else "DE"
        // For example, a user in Region.NA maps to "US", so a cached policy with country "DE" is
        // rejected even though it exists.
        if (userRegion == cachedPolicy.country) return Result.success(cachedPolicy)
        return Result.failure(Exception("Policy retrieved has different country. policyCountry: ${cachedPolicy.country}, userRegion: $userRegion"))
    }

    private suspend fun getFullPolicyFromRemote(
        policyResponse: PolicyResponse,
        brand: String,
        selectedLanguage: String
    ): CachedPolicy? {
        // The text is fetched for the selected language only; other languages keep whatever text
        // blocks the info response already had.
        val currentPolicyTextResult = policyClient.getPolicyText(brand, selectedLanguage)

        val policyText = currentPolicyTextResult.getOrNull()
        if (policyText == null) {
            logger.warning("No remote text available because of it: ${currentPolicyTextResult.exceptionOrNull()}")
            return null
        }

        // associateBy keeps the last block per language, so duplicate language entries collapse to
        // one.
        val textBlocksByLanguage = policyResponse.textBlocks.associateBy { it.language }.toMutableMap()
        val existingTextBlock = textBlocksByLanguage[selectedLanguage]

        // An existing block keeps its brand and text and gets the fetched text as its only usage
        // text. A missing language gets a new block with an empty brand and no text entries.
        val updatedTextBlock = existingTextBlock
            ?.copy(usageText = listOf(UsageText(policyText)))
            ?: TextBlock(
                language = selectedLanguage,
                brand = Brand("", ""),
                text = emptyList(),
                usageText = listOf(UsageText(policyText))
            )

        textBlocksByLanguage[selectedLanguage] = updatedTextBlock

        // Rebuilds the response from the map so the updated block replaces the old one and all
        // other languages are preserved.
        val finalPolicyResponse = policyResponse.copy(
            textBlocks = textBlocksByLanguage.values.toList()
        )

        // The merged response is saved before it is mapped, so later local lookups can find the
        // downloaded text.
        localDataSource.saveResponse(brand = brand, policyInformation = finalPolicyResponse)
        val cachedPolicy = CachedPolicyMapper.toCachedPolicy(finalPolicyResponse)
        logger.fine("Policy request was successful")
        return cachedPolicy
    }

    /**
     * Any stored value other than the NA name, including none, counts as EMEA.
     */
    private suspend fun getLocalDppAcceptedRegion(): Region =
        if (localDataSource.getAcceptedRegionCode() == Region.NA.name) Region.NA else Region.EMEA

    /**
     * Builds a policy from raw local text using fixed version numbers and an empty string. The
     * text is keyed by the device's current language code only when the stored accepted region
     * matches the current region; otherwise the consent map is empty.
     */
    private suspend fun toPolicy(localText: String, brand: String): CachedPolicy {
        val region = regionSettings.getRegion()
        val userRegion = if (region == Region.NA) "US" else "DE"
        val localDppAcceptedRegion = getLocalDppAcceptedRegion().name
        val dppRegion = if (localDppAcceptedRegion == Region.NA.name) "US" else "DE"
        logger.info("policyCountry: $dppRegion, userRegion: $userRegion")
        if (userRegion == dppRegion) {
            return CachedPolicy(
                userRegion,
                1,
                2,
                brand,
                "",
                mapOf(
                    LocaleProvider.currentLanguage().code to ConsentConfig(localText)
                )
            )
        }
        // getLocalDppAcceptedRegion is read a second time here just for the log message.
        logger.info("Policy retrieved has different country. policyCountry: ${getLocalDppAcceptedRegion()}, userRegion: $userRegion")
        return CachedPolicy(
            userRegion,
            1,
            2,
            brand,
            "",
            emptyMap()
        )
    }

    /**
     * Same region check and construction as toPolicy, except that a region mismatch returns a
     * failure instead of a policy with an empty map.
     */
    private suspend fun String.asPolicy(brand: String): Result<CachedPolicy>{
        val userRegion = if (regionSettings.getRegion() == Region.NA) "US" else "DE"
        val localDppAcceptedRegion = getLocalDppAcceptedRegion().name
        val dppRegion = if (localDppAcceptedRegion == Region.NA.name) "US" else "DE"

        logger.info("policyCountry: $dppRegion, userRegion: $userRegion")
        if (userRegion == dppRegion) {
            return Result.success( CachedPolicy(
                userRegion,
                1,
                2,
                brand,
                "",
                mapOf(
                    LocaleProvider.currentLanguage().code to ConsentConfig(this)
                )
            ))
        }

        return Result.failure(Exception("Policy retrieved has different country. policyCountry: ${getLocalDppAcceptedRegion()}, userRegion: $userRegion"))
    }

}
