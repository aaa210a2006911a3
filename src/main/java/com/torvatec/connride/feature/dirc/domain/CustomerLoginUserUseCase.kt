package com.torvatec.connride.feature.dirc.domain

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.AccountType
import com.torvatec.connride.feature.dirc.DircLoginStore
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.UserUseCase
import com.torvatec.connride.feature.dirc.data.CustomerLoginUserRepository
import com.torvatec.connride.feature.dirc.data.DircDealerRepository
import com.torvatec.connride.feature.dirc.data.model.LoginTokenInfo
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.UserInformation
import com.torvatec.connride.feature.dirc.utils.AesGcmCipher
import com.torvatec.connride.feature.dirc.utils.KeyStoreKeyProvider
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map2
import java.nio.charset.Charset
import java.security.UnrecoverableKeyException
import javax.crypto.AEADBadTagException
import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import kotlinx.coroutines.runBlocking
import org.koin.standalone.KoinComponent

/**
 * Store for the customer's login state, with the tokens kept Base64-encoded and AES-GCM-encrypted
 * under a key-store key.
 */
class CustomerLoginUserUseCase(
    customerLoginUserRepo: CustomerLoginUserRepository
) : DircLoginStore, UserUseCase, KoinComponent {
    private val repository = customerLoginUserRepo
    val user: LiveData<UserInformation> = customerLoginUserRepo.run {
        combineLatest3(observeUsername(),
            observeGcid(),
            observeHashedGcid()) { name, gcid, hashedGcid ->
            UserInformation(username = name, gcid = gcid, hashedGcid = hashedGcid)
        }
    }

    val tokenExpiredState: LiveData<Boolean> get() = repository.observeTokenExpired().distinctUntilChanged()

    val unauthorizedState: MutableLiveData<Boolean> get() = repository.observeUnauthorized()

    override fun observeLoginStatus(): MutableLiveData<LoginStatusUseCase.LoginStatus> = repository.observeLoginStatus()

    override fun observeUsername(): MutableLiveData<String?> = repository.observeUsername()

    fun resetLoggedIn() = repository.setLoggedIn(false)

    override fun observeLoggedIn(): LiveData<Boolean> = repository.observeLoggedIn().distinctUntilChanged()

    override fun getToken(): String = repository.getToken().orEmpty()

    override fun getLoginStatus(): LoginStatusUseCase.LoginStatus = repository.getLoginStatus()

    override fun getUserId(): String = repository.getUserId().orEmpty()

    /** Signed in (also while the session waits for its renewal): the app's own customer account. */
    override fun getAccountType(): AccountType? = when (getLoginStatus()) {
        LoginStatusUseCase.LoginStatus.LOGGED_IN, LoginStatusUseCase.LoginStatus.NEEDS_REFRESH -> AccountType.CONNECTED_RIDE
        else -> null
    }

    override fun getLanguage(): String? = repository.getCorrespondenceLanguage()

    override fun getCountry(): String? = repository.getHomeMarket()

    override fun logout() = logout(false)

    fun saveGcid(gcid: String) = repository.saveGcid(gcid)

    fun saveCustomerId(gcid: String) = repository.saveCustomerId(gcid)

    fun getGcid() = repository.observeGcid().value

    fun setLoginFlag(isLoggedIn: Boolean) = repository.setLoginFlag(isLoggedIn)

    fun setLogoutInProgress(inProgress: Boolean) = repository.setLogoutInProgress(inProgress)

    /**
     * Nothing is stored unless the token info is complete. Expirations become absolute times, and
     * the logged-in flag is then set to false.
     */
    fun saveTokens(tokenInfo: LoginTokenInfo) {
        if (tokenInfo.isComplete()) {
            val accessTokenExpiration = expiresAt(tokenInfo.accessExpiration ?: 0L)
            val refreshTokenExpiration = expiresAt(tokenInfo.refreshExpiration ?: 0L)
            // The backend client's session (its authorized calls, the push device's) holds the same tokens.
            runBlocking { BackendAuthApi.startSession(LoginTokenInformation(tokenInfo.accessToken, tokenInfo.refreshToken,
                accessTokenExpiration, refreshTokenExpiration, tokenInfo.idToken, null)) }
            repository.run {
                saveTokens(
                    accessToken = encrypt(tokenInfo.accessToken.orEmpty()),
                    refreshToken = encrypt(tokenInfo.refreshToken.orEmpty()),
                    idToken = encrypt(tokenInfo.idToken.orEmpty()),
                    accessTokenExpiration = accessTokenExpiration,
                    refreshTokenExpiration = refreshTokenExpiration
                )
                setLoggedIn(false)
            }
        }
    }
    fun saveEncryptedTokens(accessToken: String?, refreshToken: String?, idToken: String?) = repository.saveEncryptedTokens(accessToken, refreshToken, idToken)

    fun clearCustomerData() = repository.clearCustomerData()

    fun setPolicyVersion(majorVersion: Int) = repository.setPolicyVersion(majorVersion)

    fun clearCredentials() = repository.clearCredentials()

    fun clearPolicy() = repository.clearPolicy()

    val localPolicyVersion: Int get() = repository.getPolicyVersion()

    /**
     * A missing or undecryptable access token clears all credentials, so later reads see no token
     * rather than a stale one.
     */
    fun getDecryptedAccessToken(): String? =
        repository.getEncryptedAccessToken()?.let(::decrypt).also {
            if (it == null) repository.clearCredentials()
        }

    /**
     * Unlike the access token, a missing or undecryptable refresh token clears only the refresh
     * token.
     */
    fun getDecryptedRefreshToken(): String? =
        repository.getEncryptedRefreshToken()?.let(::decrypt).also {
            if (it == null) repository.clearRefreshToken()
        }

    fun getDecryptedIdToken(): String? = repository.getEncryptedIdToken()?.let(::decrypt)

    /**
     * Re-encrypts the token with a suffix, so the stored value still decrypts but no longer equals
     * the issued token. Nothing is written when there is no decryptable token.
     */
    fun invalidateAccessToken() {
        getDecryptedAccessToken()?.let {
            repository.saveEncryptedAccessToken(encrypt("${it}invalid"))
        }
    }

    fun invalidateRefreshToken() {
        getDecryptedRefreshToken()?.let {
            repository.saveEncryptedRefreshToken(encrypt("${it}invalid"))
        }
    }

    /**
     * The logged-in flag ends up equal to isUnexpected, so it stays true only after an unexpected
     * logout.
     */
    fun logout(
        isUnexpected: Boolean
    ) {
        CustomerLoginUserLogger.logger.info("logout user, isUnexpected = $isUnexpected")
        repository.run {
            clearRefreshToken()
            clearAccessToken()
            clearIdToken()
            setLoggedIn(isUnexpected)
            clearLoginStatus()
            setLogoutInProgress(false)
            runBlocking { BackendAuthApi.endSession() }
            getKoin().get<DircDealerRepository>().clearDealers()
            if (isUnexpected) {
                AnalyticsMessage.trackUnexpectedLogout()
            }
        }
    }

    /**
     * Each emission that is null or fails to decrypt clears all credentials.
     */
    fun observeAccessToken() = repository.observeEncryptedAccessToken().map2 {
        val decrypted = it?.let(::decrypt)
        if (decrypted == null) {
            repository.clearCredentials()
        }
        decrypted
    }

    /**
     * Turns a relative duration in ms into an absolute time, e.g. now 1_000_000 + 3_600_000 gives
     * 4_600_000. A missing expiration (0) means it expires now.
     */
    private fun expiresAt(expiresIn: Long) = System.currentTimeMillis() + expiresIn

    private fun decrypt(data: String): String? {
        val encryptedData = Base64.decode(data, Base64.DEFAULT)
        // Too short to be a valid encrypted token
        if (encryptedData.size < 12) {
            return null
        }
        // Only a bad tag or an unrecoverable key maps to null. Any other exception reaches the
        // caller.
        return try {
            return String(encryptionUtil.decrypt(encryptedData))
        } catch (e: AEADBadTagException) {
            CustomerLoginUserLogger.logger.warning("Could not decrypt token: ${e.message}")
            null
        } catch (e: UnrecoverableKeyException) {
            CustomerLoginUserLogger.logger.warning("Could not recover key: ${e.message}")
            null
        }
    }

    private fun encrypt(data: String): String {
        val utf8 = Charset.forName("UTF-8")
        return Base64.encodeToString(encryptionUtil.encrypt(data.toByteArray(utf8)), Base64.DEFAULT)
    }

    /**
     * The key is fetched or created on the first encrypt or decrypt, not when the object is built.
     */
    private val encryptionUtil by lazy {
        repository.encryptionUtil
    }
}
