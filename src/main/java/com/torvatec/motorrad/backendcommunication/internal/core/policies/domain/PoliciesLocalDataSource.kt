/*
 * Keeps a local copy of legal policies: fetched policy JSON is stored per policy id in a
 * preferences DataStore and mirrored in an in-memory map, while the accepted DPP and TAC versions
 * (major and minor) and the region of the last DPP acceptance sit under fixed keys. At
 * construction, three coroutines seed those versions and the region from the network config's
 * policy state. getPolicy checks the memory map and the DataStore and returns a policy only when
 * its country matches. getPolicyFromAssets reads bundled policy texts, choosing the resource by
 * region, language and policy id. Because all reads and writes use the same DataStore,
 * saveLatestPolicy and setAcceptedPolicyVersions change what later getters return.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.utils.AssetsManager
import com.torvatec.motorrad.backendcommunication.internal.utils.Language
import com.torvatec.motorrad.backendcommunication.internal.utils.LocaleProvider
import com.torvatec.motorrad.backendcommunication.internal.utils.LogUtils
import com.torvatec.motorrad.backendcommunication.internal.utils.ConnectivityChecks
import com.torvatec.motorrad.backendcommunication.internal.utils.withDataStore
import com.torvatec.motorrad.backendcommunication.models.policies.PolicyResponse
import resources.PolicyTextIds
import cache.CachedPolicy
import cache.CachedPolicyMapper
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

internal class PoliciesLocalDataSource(
    private val assetsManager: AssetsManager,
    private val policiesDataStore: DataStore<Preferences>,
    private val regionSettings: RegionSettings,
    private val networkConfig: NetworkConfig,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    /**
     * SupervisorJob keeps a failure in one launched seeding coroutine from cancelling the others,
     * and this scope's context is also passed to withDataStore for every write.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    private val logger by LogUtils.createLogger("PoliciesLocalDataSource")
    /**
     * Memory cache keyed by policy id, filled by saveLatestPolicy and by every successful
     * DataStore read; nothing here ever removes entries.
     */
    private val cachedPolicies = mutableMapOf<String, CachedPolicy?>()

    init {
        // Navigator products use their own DPP and TAC ids, but getAcceptedPolicyVersions and
        // setAcceptedPolicyVersions map both variants of a policy to the same keys, so either id
        // reads and writes the same stored versions.
        val isNavigator = ConnectivityChecks.isNavigatorEnabled(networkConfig.productType())

        val dppPolicyId =
            if (isNavigator) {
                "BMW_CONNECTED_RIDE_NAVIGATOR_DPP"
            } else {
                "BMW_CONNECTED_RIDE_DPP"
            }

        val termsOfUsePolicyId =
            if (isNavigator) {
                "BMW_CONNECTED_RIDE_NAVIGATOR_TAC"
            } else {
                "BMW_CONNECTED_RIDE_TAC"
            }

        // Seeds the accepted DPP version only when the config supplies one and the store has none
        // yet, where a stored pair of -1 and -1 means never written: config (2, 1) over an empty
        // store writes 2 and 1, while a stored (1, 0) is left alone. A missing half of the config
        // pair is written as -1.
        scope.launch(dispatcher) {
            if (networkConfig.policyState().dppVersions() == null) return@launch
            val storedDppVersions = getAcceptedPolicyVersions(dppPolicyId)
            if (storedDppVersions.first == -1 &&
                storedDppVersions.second == -1 // we never had a value before
            ) {
                logger.info("setting latest accepted policy version to: ${networkConfig.policyState().dppVersions()}")
                setAcceptedPolicyVersions(
                    dppPolicyId,
                    networkConfig.policyState().dppVersions()?.first ?: -1,
                    networkConfig.policyState().dppVersions()?.second ?: -1
                )
            }
        }

        // Unlike the version seeding, the region is overwritten whenever it differs from the
        // stored name; an empty store reads as EMEA, so a config region named EMEA causes no
        // write.
        scope.launch(dispatcher) {
            if (networkConfig.policyState().region() == null) return@launch
            val storedRegion = getLocalDppAcceptedRegion()
            if (storedRegion != networkConfig.policyState().region()?.name) {
                logger.info("setting latest accepted policy version to: ${networkConfig.policyState().region()}")
                networkConfig.policyState().region()?.let { setLocalDppAcceptedRegion(it) }
            }
        }

        // Same first-write-only rule as the DPP block, applied to the TAC version keys.
        scope.launch(dispatcher) {
            if (networkConfig.policyState().tacVersions() == null) return@launch
            val storedTacVersions = getAcceptedPolicyVersions(termsOfUsePolicyId)
            if (storedTacVersions.first == -1 &&
                storedTacVersions.second == -1 // we never had a value before
            ) {
                logger.info("setting latest accepted policy version to: ${networkConfig.policyState().tacVersions()}")
                setAcceptedPolicyVersions(
                    termsOfUsePolicyId,
                    networkConfig.policyState().tacVersions()?.first ?: -1,
                    networkConfig.policyState().tacVersions()?.second ?: -1
                )
            }
        }
    }

    private fun parsePolicy(policyJson: String): PolicyResponse {
        return Json.decodeFromString(PolicyResponse.serializer(), policyJson)
    }

    /**
     * Resource for the language-specific lookup in getPolicyFromAssets; both TAC ids share one
     * resource, and ids outside the listed seven throw.
     */
    private fun textIdFor(policyName: String): Int {
        return when (policyName) {
            "BMW_CONNECTED_RIDE_DPP" -> PolicyTextIds.dpp
            "BMW_CONNECTED_RIDE_NAVIGATOR_DPP" -> PolicyTextIds.navigatorDpp
            "BMW_CONNECTED_RIDE_TAC" -> PolicyTextIds.tac
            "BMW_CONNECTED_RIDE_NAVIGATOR_TAC" -> PolicyTextIds.tac
            "BMW_CONNECTED_RIDE_LICENCES" -> licenceTextId(policyName)
            "BMW_CONNECTED_RIDE_OS_LICENCES" -> licenceTextId(policyName)
            "BMW_CONNECTED_RIDE_IMPRINT" -> PolicyTextIds.imprint
            else -> {
                throw IllegalArgumentException("Unknown policy name: $policyName")
            }
        }
    }

    /**
     * Fallback resource, chosen by region (and, for the imprint, also by language) rather than by
     * policy variant: both DPP ids and both TAC ids resolve to the same resources. Unknown ids
     * throw, which getPolicyFromAssets turns into an empty result.
     */
    private suspend fun resolveTextId(policyName: String): Int {
        return when (policyName) {
            "BMW_CONNECTED_RIDE_DPP" -> getDppResource()
            "BMW_CONNECTED_RIDE_NAVIGATOR_DPP" -> getDppResource()
            "BMW_CONNECTED_RIDE_TAC" -> getTacResource()
            "BMW_CONNECTED_RIDE_NAVIGATOR_TAC" -> getTacResource()
            "BMW_CONNECTED_RIDE_LICENCES" -> licenceTextId(policyName)
            "BMW_CONNECTED_RIDE_OS_LICENCES" -> licenceTextId(policyName)
            "BMW_CONNECTED_RIDE_IMPRINT" -> getImprintResource()
            else -> {
                throw IllegalArgumentException("Unknown policy name: $policyName")
            }
        }
    }

    private suspend fun getDppResource(): Int {
        return if (regionSettings.getRegion() == Region.NA) PolicyTextIds.dppNa else PolicyTextIds.dppDefault
    }

    /**
     * Language picks one of three imprint families and the NA region picks that family's NA
     * member, so German in NA gives imprintGermanNa and French outside NA gives imprintDefault.
     */
    private suspend fun getImprintResource(): Int {
        return when (LocaleProvider.currentLanguage()) {
            Language.German -> if (regionSettings.getRegion() == Region.NA) PolicyTextIds.imprintGermanNa else PolicyTextIds.imprintGerman
            Language.Japanese -> if (regionSettings.getRegion() == Region.NA) PolicyTextIds.imprintJapaneseNa else PolicyTextIds.imprintJapanese
            else -> if (regionSettings.getRegion() == Region.NA) PolicyTextIds.imprintNa else PolicyTextIds.imprintDefault
        }
    }

    private suspend fun getTacResource(): Int {
        return if (regionSettings.getRegion() == Region.NA) PolicyTextIds.tacNa else PolicyTextIds.tacDefault
    }

    /**
     * The OS licences id always maps to its own resource; any other id that reaches here gets the
     * navigator or the plain licences text, depending on the product type.
     */
    private fun licenceTextId(policyName: String): Int {
        return if (policyName == "BMW_CONNECTED_RIDE_OS_LICENCES") {
            PolicyTextIds.osLicences
        } else {
            if (ConnectivityChecks.hasNavigator(networkConfig.productType())) {
                PolicyTextIds.navigatorLicences
            } else {
                PolicyTextIds.licences
            }
        }
    }

    private suspend fun getPolicyFromDataStore(policyId: String): CachedPolicy? {
        // Only the first emission of the data flow is read, which is the current snapshot. A
        // missing key yields null and leaves the cache untouched. A parse or mapping failure is
        // logged and also yields null. Cancellation is rethrown so the caller's coroutine still
        // stops.
        val result = try {
            Result.success(
                policiesDataStore.data
                    .map { preferences -> preferences[stringPreferencesKey(policyId)] }
                    .firstOrNull()
                    ?.let { policyJson ->
                        logger.info("local policy: $policyJson")
                        CachedPolicyMapper.map(parsePolicy(policyJson))
                            .also { cachedPolicies[policyId] = it }
                    }
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        result.exceptionOrNull()?.let {
            logger.warning("Unable to get local $policyId policy from data store because of: $it")
        }
        return result.getOrNull()?.also {
            logger.info("Loaded policy $policyId from data store, country: ${it.country}, userRegion: ${regionSettings.getRegion()}")
        }
    }

    /**
     * Any id that is not one of the two DPP ids, unknown ids included, reads the TAC keys. Each
     * half falls back to -1 on its own, so a store holding only a major version of 3 returns (3,
     * -1).
     */
    suspend fun getAcceptedPolicyVersions(policyId: String): Pair<Int, Int> {
        return if (policyId == "BMW_CONNECTED_RIDE_DPP" || policyId == "BMW_CONNECTED_RIDE_NAVIGATOR_DPP") {
            val majorVersion =
                policiesDataStore.data.map { it[acceptedDppMajorVersionKey] }.firstOrNull()
                    ?: -1 // that indicates invalid version
            val minorVersion =
                policiesDataStore.data.map { it[acceptedDppMinorVersionKey] }.firstOrNull()
                    ?: -1 // that indicates invalid version
            Pair(majorVersion, minorVersion)
        } else {
            val majorVersion =
                policiesDataStore.data.map { it[acceptedTacMajorVersionKey] }.firstOrNull()
                    ?: -1 // that indicates invalid version
            val minorVersion =
                policiesDataStore.data.map { it[acceptedTacMinorVersionKey] }.firstOrNull()
                    ?: -1 // that indicates invalid version
            Pair(majorVersion, minorVersion)
        }
    }


    /**
     * An empty store reports EMEA, which is also the value the init seeding compares against.
     */
    suspend fun getLocalDppAcceptedRegion(): String {
        return policiesDataStore.data.map { it[localDppAcceptedRegionKey] }.firstOrNull() ?: "EMEA"
    }

    suspend fun setLocalDppAcceptedRegion(region: Region) {
        policiesDataStore.withDataStore(dispatcher = scope.coroutineContext) { preferences ->
            preferences[localDppAcceptedRegionKey] = region.name
        }
    }

    /**
     * The DataStore is read on every call, even when the map already holds the id, and that read
     * refreshes the map entry. The memory copy is taken as it was before that read and wins only
     * if its country matches. Otherwise the stored copy is tried, and null comes back when neither
     * matches or nothing is stored.
     */
    suspend fun getPolicy(policyId: String, country: String): CachedPolicy? {
        val cachedPolicy = cachedPolicies[policyId]
        val storedPolicy = getPolicyFromDataStore(policyId)
        return cachedPolicy.takeIf { it?.country == country }
            ?: storedPolicy.takeIf { it?.country == country }
    }

    suspend fun getPolicyFromAssets(policyId: String, languageTag: String): String {
        val result = try {
            logger.info("locale: ${LocaleProvider.currentLanguage().code} - ${LocaleProvider.currentLanguage().name}")
            logger.info("region: ${regionSettings.getRegion()}")

            // NA always uses the fallback resource and ignores languageTag. Other regions first
            // try the language-specific resource, formatted with the upper-cased tag (de becomes
            // DE, with Locale.ROOT keeping this independent of the device locale), and fall back
            // when it comes back blank.
            val policyText = if (regionSettings.getRegion() == Region.NA) {
                logger.info("locale is NA, let's read default policy from assets")
                assetsManager.readStringResource(resolveTextId(policyId))
            } else {
                logger.info("try to read policy from resources for language $languageTag")
                val textFromId =
                    assetsManager.readFormattedStringResource(
                        textIdFor(policyId),
                        languageTag.uppercase(Locale.ROOT)
                    )
                if (textFromId.isNotBlank()) {
                    textFromId
                } else {
                    logger.info("not possible to read policy from assets for language $languageTag, return default from assets")
                    assetsManager.readStringResource(resolveTextId(policyId))
                }
            }
            Result.success(policyText)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        // Any failure, including an unknown policy id, ends as an empty string, so callers cannot
        // tell a failed read from an empty resource.
        return result
            .onFailure { logger.warning("Unable to get local $policyId policy from assets because of: $it") }
            .onSuccess { logger.info("Loaded policy $policyId from assets") }
            .getOrDefault("")
    }

    suspend fun saveLatestPolicy(
        policyId: String,
        policyResponse: PolicyResponse
    ): Result<Unit> {
        // The memory entry is updated only after the DataStore write returns, so a failed write
        // keeps the previous cached value and returns the failure to the caller.
        val result = try {
            policiesDataStore.withDataStore(dispatcher = scope.coroutineContext) { preferences ->
                preferences[stringPreferencesKey(policyId)] =
                    Json.encodeToString(PolicyResponse.serializer(), policyResponse)
            }
            cachedPolicies[policyId] = CachedPolicyMapper.map(policyResponse)
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        return result
            .onFailure { logger.warning("Failed to save policy $policyId to data store because of $it") }
            .onSuccess { logger.info("saved policy $policyId to data store") }
    }

    /**
     * Only the two TAC ids write the TAC keys; every other id, unknown ones included, writes the
     * DPP keys, with major and minor set inside one withDataStore call.
     */
    suspend fun setAcceptedPolicyVersions(policyId: String, major: Int, minor: Int) {
        if (policyId == "BMW_CONNECTED_RIDE_TAC" || policyId == "BMW_CONNECTED_RIDE_NAVIGATOR_TAC") {
            policiesDataStore.withDataStore(dispatcher = scope.coroutineContext) { preferences ->
                preferences[acceptedTacMajorVersionKey] = major
                preferences[acceptedTacMinorVersionKey] = minor
            }
        } else {
            policiesDataStore.withDataStore(dispatcher = scope.coroutineContext) { preferences ->
                preferences[acceptedDppMajorVersionKey] = major
                preferences[acceptedDppMinorVersionKey] = minor
            }
        }
    }

    /**
     * These key names are what the DataStore persists, so renaming one hides existing values from
     * it, and the getters then fall back to -1 or EMEA.
     */
    companion object {
        private val acceptedDppMajorVersionKey =
            intPreferencesKey("PoliciesPreference.ACCEPTED_DPP_MAJOR_VERSION")
        private val acceptedDppMinorVersionKey =
            intPreferencesKey("PoliciesPreference.ACCEPTED_DPP_MINOR_VERSION")
        private val acceptedTacMajorVersionKey =
            intPreferencesKey("PoliciesPreference.ACCEPTED_TAC_MAJOR_VERSION")
        private val acceptedTacMinorVersionKey =
            intPreferencesKey("PoliciesPreference.ACCEPTED_TAC_MINOR_VERSION")
        private val localDppAcceptedRegionKey =
            stringPreferencesKey("PoliciesPreference.LOCAL_DPP_ACCEPTED_REGION")
    }
}
