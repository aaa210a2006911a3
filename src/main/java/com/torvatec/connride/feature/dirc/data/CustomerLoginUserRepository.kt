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
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.feature.dirc.LoginStatusUseCase.LoginStatus
import com.torvatec.connride.livedata.setValueSafely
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

class CustomerLoginUserRepository(private val preferences: SharedPreferences, internal val encryptionUtil: EncryptionUtil) {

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
        edit {
            remove(AccessTokenKey)
            .remove(RefreshTokenKey)
            .remove(IdTokenKey)
            .remove(GcidKey)
            .remove(AccessExpirationDateKey)
            .remove(RefreshExpirationDateKey)
            .remove(LoginIdKey)
            .remove(HomeMarketKey)
            .remove(CorrespondenceLanguageIsoKey)
        }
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

    // The login state that CustomerLoginUserUseCase keeps: the tokens (encrypted, Base64) and their expirations under
    // the keys that getLoginTokenInformation reads, the customer's name, gcid, hashed gcid and accepted policy version.
    private val usernameLiveData = MutableLiveData(preferences.getString(UsernameKey, null))
    private val gcidLiveData = MutableLiveData(preferences.getString(GcidKey, null))
    private val hashedGcidLiveData = MutableLiveData(preferences.getString(CustomerIdKey, null))
    private val loggedInLiveData = MutableLiveData(preferences.getBoolean(LoggedInKey, false))
    private val unauthorizedLiveData = MutableLiveData(false)
    private val accessTokenLiveData = MutableLiveData(preferences.getString(AccessTokenKey, null))
    private val loginStatusLiveData = MutableLiveData(getLoginStatus())
    private val tokenExpiredLiveData = MutableLiveData(getLoginStatus() == LoginStatus.NEEDS_REFRESH)

    fun observeUsername() = usernameLiveData
    fun observeGcid(): LiveData<String?> = gcidLiveData
    fun observeHashedGcid(): LiveData<String?> = hashedGcidLiveData
    fun observeLoggedIn(): LiveData<Boolean> = loggedInLiveData
    fun observeUnauthorized() = unauthorizedLiveData
    fun observeLoginStatus() = loginStatusLiveData
    fun observeTokenExpired(): LiveData<Boolean> = tokenExpiredLiveData
    fun observeEncryptedAccessToken(): LiveData<String?> = accessTokenLiveData

    /** Logged in while the access token is valid; NEEDS_REFRESH once only the refresh token is. */
    fun getLoginStatus(): LoginStatus {
        val now = System.currentTimeMillis()
        return when {
            preferences.getBoolean(LoginFlagKey, false) -> LoginStatus.LOGGED_IN
            preferences.getString(AccessTokenKey, null) != null && preferences.getLong(AccessExpirationDateKey, 0) > now -> LoginStatus.LOGGED_IN
            preferences.getString(RefreshTokenKey, null) != null && preferences.getLong(RefreshExpirationDateKey, 0) > now -> LoginStatus.NEEDS_REFRESH
            else -> LoginStatus.LOGGED_OUT
        }
    }

    fun getToken(): String? = preferences.getString(AccessTokenKey, null)?.let { decryptToken(it) }
    fun getUserId(): String? = preferences.getString(CustomerIdKey, null)
    fun getEncryptedAccessToken(): String? = preferences.getString(AccessTokenKey, null)
    fun getEncryptedRefreshToken(): String? = preferences.getString(RefreshTokenKey, null)
    fun getEncryptedIdToken(): String? = preferences.getString(IdTokenKey, null)
    fun getPolicyVersion(): Int = preferences.getInt(PolicyVersionKey, -1)
    fun getHomeMarket(): String? = preferences.getString(HomeMarketKey, null)
    fun getCorrespondenceLanguage(): String? = preferences.getString(CorrespondenceLanguageIsoKey, null)

    fun saveTokens(accessToken: String, refreshToken: String, idToken: String, accessTokenExpiration: Long, refreshTokenExpiration: Long) =
        edit {
            putString(AccessTokenKey, accessToken).putString(RefreshTokenKey, refreshToken).putString(IdTokenKey, idToken)
                .putLong(AccessExpirationDateKey, accessTokenExpiration).putLong(RefreshExpirationDateKey, refreshTokenExpiration)
        }

    /** The customer's profile as CustomerLoginUseCase.requestUserInformation passes it: name, home market, mail. */
    fun saveEncryptedTokens(username: String?, homeMarket: String?, mail: String?) = edit {
        putString(UsernameKey, username).putString(HomeMarketKey, homeMarket).putString(LoginIdKey, mail)
    }

    fun saveEncryptedAccessToken(accessToken: String) = edit { putString(AccessTokenKey, accessToken) }
    fun saveEncryptedRefreshToken(refreshToken: String) = edit { putString(RefreshTokenKey, refreshToken) }
    fun saveGcid(gcid: String) = edit { putString(GcidKey, gcid) }
    fun saveCustomerId(customerId: String) = edit { putString(CustomerIdKey, customerId) }
    fun setLoggedIn(loggedIn: Boolean) = edit { putBoolean(LoggedInKey, loggedIn) }
    fun setLoginFlag(isLoggedIn: Boolean) = edit { putBoolean(LoginFlagKey, isLoggedIn) }
    fun setPolicyVersion(majorVersion: Int) = edit { putInt(PolicyVersionKey, majorVersion) }
    fun setLogoutInProgress(inProgress: Boolean) = edit { putBoolean(LogoutInProgressKey, inProgress) }
    fun saveLastLoginRefresh(time: Long) = edit { putLong(LastLoginRefreshKey, time) }
    fun clearPolicy() = edit { remove(PolicyVersionKey) }
    fun clearAccessToken() = edit { remove(AccessTokenKey).remove(AccessExpirationDateKey) }
    fun clearRefreshToken() = edit { remove(RefreshTokenKey).remove(RefreshExpirationDateKey) }
    fun clearIdToken() = edit { remove(IdTokenKey) }
    fun clearLoginStatus() = edit { remove(LoginFlagKey) }
    fun clearCredentials() = edit { remove(AccessTokenKey).remove(AccessExpirationDateKey).remove(IdTokenKey) }
    fun getClientId(): String? = preferences.getString(ClientIdKey, null)
    fun getClientIdOf(cloudUserAction: CloudUserAction?): String? = cloudUserAction?.itemId
    fun setUserDataErased(erased: Boolean) = edit { putBoolean(UserDataErasedKey, erased) }
    fun isUserDataErased(): Boolean = preferences.getBoolean(UserDataErasedKey, false)
    fun isUploadRestricted(): Boolean = isUserDataErased()
    fun clearCustomerData() = edit { remove(UsernameKey).remove(GcidKey).remove(CustomerIdKey).remove(HomeMarketKey).remove(LoginIdKey) }

    /** Writes at once and brings the observed values up to date. */
    private fun edit(change: SharedPreferences.Editor.() -> SharedPreferences.Editor) {
        preferences.edit().change().commit()
        usernameLiveData.setValueSafely(preferences.getString(UsernameKey, null))
        gcidLiveData.setValueSafely(preferences.getString(GcidKey, null))
        hashedGcidLiveData.setValueSafely(preferences.getString(CustomerIdKey, null))
        loggedInLiveData.setValueSafely(preferences.getBoolean(LoggedInKey, false))
        accessTokenLiveData.setValueSafely(preferences.getString(AccessTokenKey, null))
        loginStatusLiveData.setValueSafely(getLoginStatus())
        tokenExpiredLiveData.setValueSafely(getLoginStatus() == LoginStatus.NEEDS_REFRESH)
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
        private const val ClientIdKey = "Preference.client_id"
        private const val UserDataErasedKey = "Preference.user_data_erased"
        private const val UsernameKey = "Preference.user_name"
        private const val CustomerIdKey = "Preference.customer_id"
        private const val LoggedInKey = "Preference.logged_in"
        private const val LoginFlagKey = "Preference.login_flag"
        private const val PolicyVersionKey = "Preference.policy_version"
        private const val LogoutInProgressKey = "Preference.logout_in_progress"
        private const val LastLoginRefreshKey = "Preference.last_login_refresh"
    }
}
