/*
 * Keeps login-related settings in SharedPreferences and passes session queries through to
 * BackendAuthApi. getLoginTokenInformation reads the encrypted tokens stored locally, decrypts
 * each one through decryptToken, and then clears every stored login entry. That makes the locally
 * stored tokens readable only once. The certificate pinning flag, the daily policy check timestamp
 * and the accepted terms id are kept under their own keys. The suspend getters each take the first
 * value that BackendAuthApi's login token flow emits.
 */
package com.torvatec.connride.feature.dirc.data

import android.content.SharedPreferences
import android.util.Base64
import com.torvatec.connride.feature.dirc.utils.EncryptionUtil
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.prefs.longPreference
import com.torvatec.connride.utils.SharedPreferencesFlow
import com.torvatec.connride.utils.extensions.lazyLogger
import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.internal.utils.sha256
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import java.security.UnrecoverableKeyException
import java.util.logging.Logger
import javax.crypto.AEADBadTagException
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class CustomerLoginUserRepository(private val preferences: SharedPreferences, private val encryptionUtil: EncryptionUtil) {

    private val logger: Logger by lazyLogger("CustomerLoginUserRepository")
    private val certificatePinningLiveData = LiveDataFactory.newMutableLiveData<Boolean>()

    var dailyPolicyCheckTimestamp: Long by longPreference(preferences, DailyPolicyCheckTimestampKey)

    fun isCertificatePinningEnabled(): Boolean {
        // When the flag has never been written, pinning counts as enabled.
        return preferences.getBoolean(CertificatePinningEnabledKey, true)
    }

    fun setCertificatePinningEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(CertificatePinningEnabledKey, enabled).apply()
        // The value is posted after the preference write has been queued, so observers of the
        // LiveData see it asynchronously.
        certificatePinningLiveData.postValue(enabled)
    }

    fun getLoginTokenInformation(): LoginTokenInformation? {
        // Each token is null if its key is absent or if decryption fails, so one unreadable token
        // still lets the others load.
        val accessToken = preferences.getString(AccessTokenKey, null)?.let { decryptToken(it) }
        val refreshToken = preferences.getString(RefreshTokenKey, null)?.let { decryptToken(it) }
        val idToken = preferences.getString(IdTokenKey, null)?.let { decryptToken(it) }
        val gcid = preferences.getString(GcidKey, null)
        // A missing expiration is read as -1.
        val accessExpiration = preferences.getLong(AccessExpirationDateKey, -1)
        val refreshExpiration = preferences.getLong(RefreshExpirationDateKey, -1)

        val loginTokenInformation =
            LoginTokenInformation(accessToken, refreshToken, accessExpiration, refreshExpiration, idToken, gcid)
        // Runs whatever the outcome, so a second call finds nothing and returns null. It also
        // removes the login id, home market and language keys, which this method never reads.
        clearTokens()
        // Returns the assembled tokens only when both checks on LoginTokenInformation pass;
        // otherwise the caller gets null, even though storage was already cleared.
        return if (loginTokenInformation.isComplete() && loginTokenInformation.hasValidToken()) loginTokenInformation else null
    }

    private fun decryptToken(token: String): String? {
        // Stored tokens are Base64 text that wraps the encrypted bytes.
        val decoded = Base64.decode(token, Base64.DEFAULT)
        // too short to hold an encrypted token
        if (decoded.size < 12) return null
        // Only a bad authentication tag and an unrecoverable key are turned into null; any other
        // exception from decrypt reaches the caller. The plaintext bytes are read as UTF-8.
        return try {
            String(encryptionUtil.decrypt(decoded))
        } catch (exception: AEADBadTagException) {
            logger.warning("Could not decrypt token: ${exception.message}")
            null
        } catch (exception: UnrecoverableKeyException) {
            logger.warning("Could not recover key: ${exception.message}")
            null
        }
    }

    fun clearTokens() {
        preferences.edit()
            .remove(AccessTokenKey)
            .remove(RefreshTokenKey)
            .remove(IdTokenKey)
            .remove(GcidKey)
            .remove(AccessExpirationDateKey)
            .remove(RefreshExpirationDateKey)
            .remove(LoginIdKey)
            .remove(HomeMarketKey)
            .remove(CorrespondenceLanguageIsoKey)
            .apply()
    }

    /**
     * Method to get accepted terms data, once it is read it will be removed from preferences.
     *
     * @return the accepted terms id, or null if none is stored.
     */
    fun consumeAcceptedTermsId(): Int? {
        // -1 is the "nothing stored" marker, so a stored id of -1 would also come back as null.
        val acceptedTermsId = preferences.getInt(AcceptedTermsIdKey, -1)
        return if (acceptedTermsId != -1) {
            preferences.edit().remove(AcceptedTermsIdKey).apply()
            acceptedTermsId
        } else {
            null
        }
    }

    /**
     * The flow falls back to true, the same default that isCertificatePinningEnabled uses.
     */
    fun observeCertificatePinningEnabled(): SharedPreferencesFlow =
        SharedPreferencesFlow(preferences, CertificatePinningEnabledKey, true)

    fun observeAccessToken() = loginTokenFlow().map { it.accessToken }

    fun loginTokenFlow() = BackendAuthApi.loginTokenFlow()

    fun authStateFlow() = BackendAuthApi.authStateFlow()

    fun sessionStateFlow() = BackendAuthApi.sessionStateFlow()

    fun sessionEventFlow() = BackendAuthApi.sessionEventFlow()

    suspend fun renewSession() {
        BackendAuthApi.renewSession()
    }

    /**
     * Suspends until the login token flow emits, then returns the gcid from that first value. It
     * returns null if the flow completes without emitting.
     */
    suspend fun getGcid() = loginTokenFlow().map { it.gcid }.firstOrNull()

    suspend fun getAccessToken() = observeAccessToken().firstOrNull()

    suspend fun getIdToken() = loginTokenFlow().map { it.idToken }.firstOrNull()

    suspend fun getRefreshToken() = loginTokenFlow().map { it.refreshToken }.firstOrNull()

    /**
     * Gives the refreshExpiration field of the first emission, or 0L when the flow completes
     * empty.
     */
    suspend fun getLastTokenRefreshDate() = loginTokenFlow().map { it.refreshExpiration }.firstOrNull() ?: 0L

    /**
     * Hashes the gcid with sha256 and returns null when the gcid is null.
     */
    suspend fun getHashedGcid() = loginTokenFlow().map { it.gcid?.sha256() }.firstOrNull()

    suspend fun revokeSession() {
        BackendAuthApi.revokeSession()
    }

    companion object {
        private const val AccessTokenKey = "Preference.access_token"
        private const val RefreshTokenKey = "Preference.refresh_token"
        private const val IdTokenKey = "Preference.id_token"
        /**
         * The key text is spelled "Prefernce", and it must stay that way so it matches entries
         * already written under it.
         */
        private const val GcidKey = "Prefernce.gcdm_gcid"
        private const val AccessExpirationDateKey = "Preference.access_expire_date"
        private const val RefreshExpirationDateKey = "Preference.refresh_expire_date"
        /**
         * Spelled the same way as GcidKey, and only ever removed in clearTokens.
         */
        private const val LoginIdKey = "Prefernce.gcdm_username"
        private const val HomeMarketKey = "Preference.home_market"
        private const val CorrespondenceLanguageIsoKey = "Preference.correspond_language_iso"
        private const val AcceptedTermsIdKey = "Preference.accepted_terms_id"
        private const val CertificatePinningEnabledKey = "Preference.is_certificate_pinning_enabled"
        private const val DailyPolicyCheckTimestampKey = "Preference.daily_policy_check_timestamp"
    }
}
