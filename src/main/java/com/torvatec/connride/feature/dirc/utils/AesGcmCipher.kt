/*
 * Encrypts and decrypts byte arrays with AES-GCM under the key given at construction, using one
 * layout for both directions: a 12-byte IV followed by the ciphertext, with GCM's 128-bit tag at
 * its end. The output of encrypt is exactly what decrypt expects.
 */
package com.torvatec.connride.feature.dirc.utils

import java.security.Key
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

class AesGcmCipher(private val securityKey: Key) {

    private fun generateIv(): ByteArray = ByteArray(12).apply {
        SecureRandom().nextBytes(this)
    }

    fun decrypt(encryptedBytes: ByteArray): ByteArray {
        // Input shorter than 12 bytes makes copyOfRange throw, and a wrong key or altered bytes
        // make doFinal throw when the tag check fails.
        val iv = encryptedBytes.copyOfRange(0, 12)
        val cipherText = encryptedBytes.copyOfRange(12, encryptedBytes.size)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            securityKey, GCMParameterSpec(128, iv, 0, 12)
        )
        return cipher.doFinal(cipherText)
    }

    fun encrypt(bytes: ByteArray): ByteArray {
        // A fresh random IV on each call makes repeated plaintexts encrypt differently under the
        // same key.
        val iv = generateIv()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            securityKey, GCMParameterSpec(128, iv, 0, 12)
        )
        val cipherText = cipher.doFinal(bytes)
        // The output is 12 bytes of IV, then the input length, then 16 tag bytes, so a 5-byte
        // input gives 33 bytes.
        val encrypted = ByteArray(iv.size + cipherText.size)
        System.arraycopy(iv, 0, encrypted, 0, iv.size)
        System.arraycopy(cipherText, 0, encrypted, iv.size, cipherText.size)
        return encrypted
    }
}
