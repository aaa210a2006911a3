package com.torvatec.connride.domain.bike

import android.util.Base64

import com.torvatec.connride.feature.dirc.LoginStatusUseCase

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts the VIN with a key taken from the logged-in user.
 */
class EncryptedVinUseCase(private val loginStatusUseCase: LoginStatusUseCase) {

    companion object

    /** Encrypts [bytes] with AES using the hex encoded [key] and returns the result as Base64. */
    @Synchronized
    fun encrypt(key: String, bytes: ByteArray): String {
        val secretKeySpec = SecretKeySpec(key.chunked(2).map { it.uppercase().toInt(16).toByte() }.toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding").apply {
            init(Cipher.ENCRYPT_MODE, secretKeySpec)
        }
        return String(Base64.encode(cipher.doFinal(bytes), Base64.DEFAULT)).trim()
    }

    /** Returns the encrypted [vin], or an empty string when no user is logged in or no key is available. */
    suspend fun getEncryptedVin(vin: String): String =
            if (loginStatusUseCase.isLoggedIn()) loginStatusUseCase.getUserId()?.run { replace("-", "") }?.let { encrypt(it, vin.toByteArray()) } ?: "" else ""
}
