/*
 * Checks how CustomerLoginUserRepository reads login tokens left in the "customer_login"
 * preferences. Each token there is the Base64 text of AesGcmCipher output, the gcid is plain text,
 * and both expiries are longs. A good read returns all four values, after which they are gone, so
 * a second read is null. Expired entries, or a refresh token encrypted under a different key, also
 * give null.
 */
package com.torvatec.connride.feature.dirc.data

import android.app.Application
import android.content.Context
import android.util.Base64
import com.torvatec.connride.feature.dirc.utils.AesGcmCipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import javax.crypto.spec.SecretKeySpec

/** The tokens that the cloud login kept in its preferences: read once, decrypted, then gone. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomerLoginUserRepositoryTest {
    private val cipher = AesGcmCipher(SecretKeySpec(ByteArray(16) { 1 }, "AES"))
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("customer_login", Context.MODE_PRIVATE)
    private val repository = CustomerLoginUserRepository(preferences, cipher)

    /**
     * Encrypts with the given cipher, the test's own by default, then encodes with Base64.DEFAULT.
     */
    private fun encrypted(token: String, with: AesGcmCipher = cipher) = Base64.encodeToString(with.encrypt(token.toByteArray()), Base64.DEFAULT)

    /**
     * commit writes synchronously, so the repository sees the values at once.
     */
    private fun store(accessExpiration: Long, refreshExpiration: Long, refreshCipher: AesGcmCipher = cipher) = preferences.edit()
        .putString("Preference.access_token", encrypted("access"))
        .putString("Preference.refresh_token", encrypted("refresh", refreshCipher))
        .putString("Preference.id_token", encrypted("id"))
        .putString("Prefernce.gcdm_gcid", "gcid-1")
        .putLong("Preference.access_expire_date", accessExpiration)
        .putLong("Preference.refresh_expire_date", refreshExpiration)
        .commit()

    @Test
    fun storedTokensAreReadOnce() {
        // Both expiries lie one minute ahead, so the tokens are still valid.
        val later = System.currentTimeMillis() + 60_000
        store(later, later)
        val tokens = repository.getLoginTokenInformation()!!
        assertEquals(listOf("access", "refresh", "id", "gcid-1"), listOf(tokens.accessToken, tokens.refreshToken, tokens.idToken, tokens.gcid))
        assertNull(repository.getLoginTokenInformation())
    }

    @Test
    fun expiredOrUnreadableTokensGiveNothing() {
        // Both expiries lie one minute in the past, so the read returns null.
        val earlier = System.currentTimeMillis() - 60_000
        store(earlier, earlier)
        assertNull(repository.getLoginTokenInformation())
        // a token that another key encrypted does not decrypt: the tokens are incomplete
        val later = System.currentTimeMillis() + 60_000
        store(later, later, AesGcmCipher(SecretKeySpec(ByteArray(16) { 2 }, "AES")))
        assertNull(repository.getLoginTokenInformation())
    }
}
