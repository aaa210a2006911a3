/*
 * Keeps the signed-in user's tokens, profile fields and login-flow codes in a Preferences
 * DataStore, sealing tokens with encryptionUtil plus Base64 before writing and reversing that on
 * read. Writes go through dataStoreEdit on the injected coroutineContext, while reads either
 * stream the store as flows or take its first snapshot. An init-time collector mirrors
 * observeLoginInformation into a StateFlow, so getLoginInformationSync can answer from memory and
 * only falls back to a blocking DataStore read until the first emission lands. Token fields that
 * fail to decrypt come back as null instead of throwing, and the sync read turns any other failure
 * into an all-null LoginTokenInformation.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import android.util.Base64
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.internal.utils.dataStoreEdit
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import com.torvatec.motorrad.backendcommunication.models.authorization.user.UserShortInformation
import com.torvatec.connride.feature.dirc.utils.AesGcmCipher
import java.security.UnrecoverableKeyException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.crypto.AEADBadTagException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The [LoggedInUserRepository] is used to store and handle encrypted user and login information.
 */
internal class LoggedInUserRepository(
    private val dataStore: DataStore<Preferences>,
    private val encryptionUtil: AesGcmCipher,
    override val coroutineContext: CoroutineContext
) : CoroutineScope {
    /**
     * Created lazily on the first log call, so constructing the repository does not touch
     * LoggerFactory.
     */
    private val logger by LoggerFactory.lazyLogger("CustomerLoginUserRepository")

    // Cache of the latest login information, read by getLoginInformationSync
    private val loginInformationState = MutableStateFlow<LoginTokenInformation?>(null)
    /**
     * Read-only view of the cache. It is null only until the init collector delivers its first
     * emission; observeLoginInformation never emits null, so once set it stays non-null, even
     * after cleanLoginInfo, when it holds an object whose fields are all null.
     */
    private val loginInformationFlow: StateFlow<LoginTokenInformation?> = loginInformationState.asStateFlow()

    /**
     * Initializes the repository and sets up flow collection for [LoginTokenInformation].
     * The flow is collected on the provided [coroutineContext].
     */
    init {
        // Launched in this repository's own scope, so the collector lives as long as the job in
        // coroutineContext; if that job is cancelled, the cache stops updating and keeps its last
        // value.
        launch {
            // Every DataStore change decrypts all three tokens again and replaces the cached value
            // whole.
            observeLoginInformation().collect { loginTokenInformation ->
                loginInformationState.value = loginTokenInformation
            }
        }
    }

    /**
     * Returns a [Flow] of [LoginTokenInformation] read from the [androidx.datastore.core.DataStore]
     * on the provided [coroutineContext].
     */
    fun getLoginInformationAsFlow(): Flow<LoginTokenInformation?> = dataStore.data.flowOn(coroutineContext).map { preferences ->
        LoginTokenInformation(
            accessToken = preferences[ACCESS_TOKEN_KEY]?.let { decryptToken(it) },
            refreshToken = preferences[REFRESH_TOKEN_KEY]?.let { decryptToken(it) },
            accessExpiration = preferences[ACCESS_EXPIRE_DATE_KEY],
            refreshExpiration = preferences[REFRESH_EXPIRE_DATE_KEY],
            idToken = preferences[ID_TOKEN_KEY]?.let { decryptToken(it) },
            gcid = preferences[GCID_KEY]
        )
    }

    /**
     * Returns the current [Flow] of [UserShortInformation].
     * Note that the user short information is primarily stored in the [androidx.datastore.core.DataStore].
     */
    fun getUserInformationFromPreferencesStore(): Flow<UserShortInformation?> = dataStore.data.flowOn(coroutineContext).map { preferences ->
        UserShortInformation(
            username = preferences[USERNAME_KEY].orEmpty(),
            email = preferences[EMAIL_KEY].orEmpty(),
            homeMarket = preferences[HOME_MARKET_KEY].orEmpty(),
            correspondLanguageIso = preferences[CORRESPOND_LANGUAGE_KEY].orEmpty(),
            profilePicture = preferences[USER_PROFILE_PICTURE_KEY].orEmpty()
        )
    }

    /**
     * Returns the current [LoginTokenInformation] of [Flow] without subscription.
     * Does not block the current thread
     */
    suspend fun getLoginInformation(): LoginTokenInformation = withContext(coroutineContext) {
        // first() takes the current snapshot and then stops collecting, so no subscription
        // outlives the call; tokens that fail to decrypt arrive as null fields.
        observeLoginInformation().first()
    }

    /**
     * Returns the cached [LoginTokenInformation], or reads it from the [androidx.datastore.core.DataStore]
     * while blocking the current thread when the cache is empty.
     * Returns empty login information if reading fails.
     */
    fun getLoginInformationSync(): LoginTokenInformation {
        return try {
            // Fast path, taken whenever the init collector has emitted at least once.
            loginInformationFlow.value?.also {
                logger.fine("Using cached login information")
            } ?: run {
                logger.warning("Cache is empty, falling back to direct DataStore access")
                // Blocks the calling thread while the read runs on coroutineContext. The result is
                // not written into loginInformationState, so every call made before the
                // collector's first emission reads the store again.
                val preferences = runBlocking(coroutineContext) {
                    dataStore.data.first()
                }
                // Same key-to-field mapping as observeLoginInformation; both must change together
                // if a stored field is added or renamed.
                val accessToken = preferences[ACCESS_TOKEN_KEY]?.let { decryptToken(it) }
                val refreshToken = preferences[REFRESH_TOKEN_KEY]?.let { decryptToken(it) }
                val accessExpiration = preferences[ACCESS_EXPIRE_DATE_KEY]
                val refreshExpiration = preferences[REFRESH_EXPIRE_DATE_KEY]
                val idToken = preferences[ID_TOKEN_KEY]?.let { decryptToken(it) }
                val gcid = preferences[GCID_KEY]

                LoginTokenInformation(
                    accessToken = accessToken,
                    refreshToken = refreshToken,
                    accessExpiration = accessExpiration,
                    refreshExpiration = refreshExpiration,
                    idToken = idToken,
                    gcid = gcid
                )
            }
        } catch (e: CancellationException) {
            // java.util.concurrent.CancellationException is the type that coroutine cancellation
            // uses on the JVM, so a cancelled runBlocking lands here and becomes empty information
            // instead of being rethrown.
            logger.warning("Login information retrieval was cancelled: ${e.message}")
            emptyLoginInformation()
        } catch (e: TimeoutException) {
            logger.severe("Timeout while getting login information: ${e.message}")
            emptyLoginInformation()
        } catch (e: SecurityException) {
            logger.severe("Security exception while accessing login information: ${e.message}")
            emptyLoginInformation()
        } catch (e: IllegalStateException) {
            logger.severe("Illegal state while accessing login information: ${e.message}")
            emptyLoginInformation()
        } catch (e: Throwable) {
            // Catch-all for anything the earlier clauses miss, such as an IllegalArgumentException
            // from Base64.decode or decrypt failures that decryptToken does not handle itself.
            logger.severe("Unexpected error while getting login information: ${e.message}")
            emptyLoginInformation()
        }
    }

    /**
     * Saves the received [LoginTokenInformation] in the [androidx.datastore.core.DataStore].
     * The tokens are [encrypted][encryptToken] before saving; a missing token is stored as an encrypted empty string.
     * When received [LoginTokenInformation.gcid] is null or empty,
     * no new value will be placed and the old one will remain.
     */
    suspend fun saveLoginInformationToPreferencesStore(login: LoginTokenInformation) {
        // All token fields are written in a single edit block on coroutineContext.
        dataStoreEdit(dataStore, coroutineContext) {
            // A null token is stored as the encryption of "", so after any save the key is present
            // and the read path decrypts it instead of skipping it.
            it[ACCESS_TOKEN_KEY] = encryptToken(login.accessToken ?: "")
            it[REFRESH_TOKEN_KEY] = encryptToken(login.refreshToken ?: "")
            // Null expirations are stored as 0L, so a later read yields 0 and not null.
            it[ACCESS_EXPIRE_DATE_KEY] = login.accessExpiration ?: 0L
            it[REFRESH_EXPIRE_DATE_KEY] = login.refreshExpiration ?: 0L
            it[ID_TOKEN_KEY] = encryptToken(login.idToken ?: "")
            // A null or "" gcid leaves the earlier value in place. For example, saving with gcid
            // "" after a save with "abc" still reads back "abc". Only cleanLoginInfo or
            // cleanAllInfo removes it.
            if (!login.gcid.isNullOrEmpty()) {
                it[GCID_KEY] = login.gcid
            }
        }
    }

    /**
     * Saves the received access [token][String] in the [androidx.datastore.core.DataStore].
     * The data is [encrypted][encryptToken] before saving.
     */
    suspend fun invalidateAccessToken(token: String) {
        dataStoreEdit(dataStore, coroutineContext) {
            // Overwrites only the access token; the expirations and the other tokens stay as they
            // were.
            it[ACCESS_TOKEN_KEY] = encryptToken(token)
        }
    }

    /**
     * Saves the received refresh [token][String] in the [androidx.datastore.core.DataStore].
     * The data is [encrypted][encryptToken] before saving.
     */
    suspend fun saveRefreshToken(token: String) {
        dataStoreEdit(dataStore, coroutineContext) {
            // Replaces only the refresh token; its expiration is not touched.
            it[REFRESH_TOKEN_KEY] = encryptToken(token)
        }
    }

    /**
     * Saves the received [codeVerifier][String] in the [androidx.datastore.core.DataStore].
     */
    suspend fun saveCodeVerifier(codeVerifier: String) {
        dataStoreEdit(dataStore, coroutineContext) {
            // Stored as given, without encryptToken. It survives cleanLoginInfo and is removed
            // only by cleanAllInfo.
            it[CODE_VERIFIER_KEY] = codeVerifier
        }
    }

    /**
     * Retrieves the stored code verifier from the data store.
     * Returns an empty string if the code verifier is not found.
     */
    suspend fun getCodeVerifier(): String = withContext(coroutineContext) {
        // A missing key, or a data flow that completes without emitting, both give "".
        dataStore.data.firstOrNull()?.get(CODE_VERIFIER_KEY) ?: ""
    }

    /**
     * Saves the received [deviceCode][String] in the [androidx.datastore.core.DataStore].
     */
    suspend fun saveDeviceCode(deviceCode: String) {
        dataStoreEdit(dataStore, coroutineContext) {
            // Stored in plain form like the code verifier and likewise kept by cleanLoginInfo.
            it[DEVICE_CODE_KEY] = deviceCode
        }
    }

    /**
     * Retrieves the stored device code from the data store.
     * Returns an empty string if the device code is not found.
     */
    suspend fun getDeviceCode(): String = withContext(coroutineContext) {
        dataStore.data.firstOrNull()?.get(DEVICE_CODE_KEY) ?: ""
    }

    /**
     * Saves the received [userPicture][String] in the [androidx.datastore.core.DataStore]
     * together with the time at which the user profile picture was last modified.
     */
    suspend fun saveUserPictureToPreferencesStore(userPicture: String, userPictureLastModified: Long) {
        dataStoreEdit(dataStore, coroutineContext) {
            // Both values are written in one edit block.
            // saveUserShortInformationToPreferencesStore also writes the picture key, so whichever
            // save runs last wins.
            it[USER_PROFILE_PICTURE_KEY] = userPicture
            it[USER_PROFILE_PICTURE_LAST_UPDATED_KEY] = userPictureLastModified
        }
    }

    /**
     * Saves the received [hashedGcid][String] in the [androidx.datastore.core.DataStore].
     */
    suspend fun saveHashedGcidToPreferenceStore(hashedGcid: String) {
        dataStoreEdit(dataStore, coroutineContext) {
            it[HASHED_GCID_KEY] = hashedGcid
        }
    }

    /**
     * Saves the received [UserShortInformation] in the [androidx.datastore.core.DataStore].
     */
    suspend fun saveUserShortInformationToPreferencesStore(userInformation: UserShortInformation) {
        dataStoreEdit(dataStore, coroutineContext) {
            // Null fields are stored as "", and getUserInformationFromPreferencesStore maps absent
            // keys to "" as well, so a field that was never saved reads the same as one saved as
            // null.
            it[USERNAME_KEY] = userInformation.username.orEmpty()
            it[EMAIL_KEY] = userInformation.email.orEmpty()
            it[HOME_MARKET_KEY] = userInformation.homeMarket.orEmpty()
            it[CORRESPOND_LANGUAGE_KEY] = userInformation.correspondLanguageIso.orEmpty()
            it[USER_PROFILE_PICTURE_KEY] = userInformation.profilePicture.orEmpty()
        }
    }

    /**
     * Returns the stored gcid, or an empty string if none is stored.
     */
    suspend fun getCurrentGcid(): String = dataStore.data.map {
        // Unlike the neighbouring reads, this one has no withContext, so it runs in the caller's
        // context; a missing gcid gives "".
        it[GCID_KEY]
    }.firstOrNull() ?: ""

    /**
     * Retrieves the stored hashed gcid from the [androidx.datastore.core.DataStore].
     * Returns an empty string if the hashed gcid is not found.
     */
    suspend fun getHashedGcid(): String = withContext(coroutineContext) {
        // first() waits for the current snapshot, and an absent hashed gcid maps to "".
        dataStore.data.first()[HASHED_GCID_KEY] ?: ""
    }

    /**
     * Wipes all info from [androidx.datastore.core.DataStore].
     */
    suspend fun cleanAllInfo() {
        dataStoreEdit(dataStore, coroutineContext) {
            // Removes every key, including profile fields, hashed gcid, code verifier and device
            // code; the init collector then caches a LoginTokenInformation whose fields are all
            // null.
            it.clear()
        }
    }

    /**
     * Wipes login information from [androidx.datastore.core.DataStore].
     * Does not remove user information and configuration data.
     */
    suspend fun cleanLoginInfo() {
        dataStoreEdit(dataStore, coroutineContext) {
            // Only the token, expiration and gcid keys go; hashed gcid, profile fields, picture
            // data, code verifier and device code stay.
            it.remove(ACCESS_TOKEN_KEY)
            it.remove(REFRESH_TOKEN_KEY)
            it.remove(ACCESS_EXPIRE_DATE_KEY)
            it.remove(REFRESH_EXPIRE_DATE_KEY)
            it.remove(ID_TOKEN_KEY)
            // Apart from clear(), this is the only removal of gcid, because saving login
            // information never overwrites it with an empty value.
            it.remove(GCID_KEY)
        }
    }

    /**
     * Observes and collects the current [LoginTokenInformation] from the [DataStore].
     * The flow emits decrypted token data.
     *
     * @return A [Flow] emitting [LoginTokenInformation] whenever the underlying preferences change.
     */
    fun observeLoginInformation(): Flow<LoginTokenInformation> = dataStore.data.map { preferences ->
        LoginTokenInformation(
            accessToken = preferences[ACCESS_TOKEN_KEY]?.let { decryptToken(it) },
            refreshToken = preferences[REFRESH_TOKEN_KEY]?.let { decryptToken(it) },
            accessExpiration = preferences[ACCESS_EXPIRE_DATE_KEY],
            refreshExpiration = preferences[REFRESH_EXPIRE_DATE_KEY],
            idToken = preferences[ID_TOKEN_KEY]?.let { decryptToken(it) },
            gcid = preferences[GCID_KEY]
        )
    }

    /**
     * Encrypts the given [value] using the stored encryption key.
     *
     * @param value The token string to encrypt.
     * @return The encrypted value as a base64-encoded string.
     */
    private fun encryptToken(value: String): String {
        // UTF-8 is named explicitly here, and decryptToken's String constructor uses the platform
        // default, which is UTF-8 on Android, so the round trip keeps the same text.
        val rawValue = value.toByteArray(charset("UTF-8"))
        // Base64.DEFAULT is used in both directions, so stored strings decode with the same flags
        // that encoded them.
        return Base64.encodeToString(encryptionUtil.encrypt(rawValue), Base64.DEFAULT)
    }

    /**
     * Decrypts the given [encryptedToken] string using the stored decryption key.
     *
     * @param encryptedToken The base64-encoded encrypted token.
     * @return The decrypted token string, or null if decryption fails.
     */
    private fun decryptToken(encryptedToken: String): String? {
        // Malformed Base64 makes decode throw IllegalArgumentException, which is not caught in
        // this method and reaches the caller.
        val encryptedBytes = Base64.decode(encryptedToken, Base64.DEFAULT)
        // Too short to be a valid encrypted token
        if (encryptedBytes.size < 12) {
            // Inputs shorter than 12 bytes return null without calling decrypt.
            return null
        }

        return try {
            // The decrypted bytes become a String with the platform default charset.
            String(encryptionUtil.decrypt(encryptedBytes))
        } catch (e: AEADBadTagException) {
            // Only these two exception types become null; any other exception from decrypt
            // propagates.
            logger.warning("Could not decrypt token: ${e.message}")
            null
        } catch (e: UnrecoverableKeyException) {
            logger.warning("Could not recover key: ${e.message}")
            null
        }
    }

    /**
     * Positional arguments set all six fields to null; every failure branch of
     * getLoginInformationSync returns this.
     */
    private fun emptyLoginInformation(): LoginTokenInformation = LoginTokenInformation(null, null, null, null, null, null)

    /**
     * The key strings are the persisted preference names. Renaming one means values already on
     * disk are no longer found under the new key.
     */
    companion object {
        // Token keys hold Base64 ciphertext written by encryptToken, never the plain token.
        private val ACCESS_TOKEN_KEY = stringPreferencesKey("access_token")
        private val REFRESH_TOKEN_KEY = stringPreferencesKey("refresh_token")
        // Expirations are plain longs, written as 0 when the saved value was null.
        private val ACCESS_EXPIRE_DATE_KEY = longPreferencesKey("access_expire_date")
        private val REFRESH_EXPIRE_DATE_KEY = longPreferencesKey("refresh_expire_date")
        private val ID_TOKEN_KEY = stringPreferencesKey("id_token")
        private val USERNAME_KEY = stringPreferencesKey("username")
        private val GCID_KEY = stringPreferencesKey("gcid")
        private val HASHED_GCID_KEY = stringPreferencesKey("hashed_gcid")
        private val HOME_MARKET_KEY = stringPreferencesKey("home_market")
        private val CORRESPOND_LANGUAGE_KEY = stringPreferencesKey("correspond_language_iso")
        private val EMAIL_KEY = stringPreferencesKey("email")
        private val USER_PROFILE_PICTURE_KEY = stringPreferencesKey("user_profile_picture")
        private val USER_PROFILE_PICTURE_LAST_UPDATED_KEY = longPreferencesKey("user_profile_picture_last_updated")
        private val CERTIFICATE_PINNING_KEY = booleanPreferencesKey("is_certificate_pinning_enabled")
        private val QR_DEEP_LINKING_KEY = booleanPreferencesKey("is_qr_deep_linking_enabled")
        private val DARK_MODE_KEY = booleanPreferencesKey("is_dark_mode_enabled")
        private val CODE_VERIFIER_KEY = stringPreferencesKey("code_verifier")
        private val DEVICE_CODE_KEY = stringPreferencesKey("device_code")
        private val DAILY_POLICY_CHECK_KEY = longPreferencesKey("daily_policy_check_timestamp")
    }
}
