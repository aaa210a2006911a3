/*
 * Supplies an AES key from the Android Keystore, creating it on first use under a fixed alias so
 * that later calls return the same key. The key is restricted to GCM with no padding, which is the
 * transformation AesGcmCipher requests.
 */
package com.torvatec.connride.feature.dirc.utils

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.Key
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.KeyGenerator

object KeyStoreKeyProvider {
    private const val KEY_ALIAS = "WelviTix.key_alias"
    private val keyStore = KeyStore.getInstance("AndroidKeyStore")

    fun getOrCreateSecretKey(): Key {
        // The keystore must be loaded before it can be queried, and the Android keystore takes no
        // stream or password.
        keyStore.load(null)
        return if (keyStore.containsAlias(KEY_ALIAS)) {
            (keyStore.getEntry(KEY_ALIAS, null) as KeyStore.SecretKeyEntry).secretKey
        } else {
            // generateKey stores the new key in the keystore under the alias, which is why the
            // next call takes the containsAlias branch.
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES)
                .apply {
                    init(
                        KeyGenParameterSpec.Builder(
                            KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                        )
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            // the caller supplies its own random IV
                            .setRandomizedEncryptionRequired(false)
                            .build(),
                        SecureRandom()
                    )
                }.generateKey()
        }
    }
}
