package com.torvatec.connride.utils

import android.util.Base64
import java.util.Locale

/**
 * Text forms of bytes and search text used across the app: Base64 (logs of BLE commands, hashed
 * VINs and bike ids sent to the cloud), lower-case hex (SHA-256 digests) and locale-independent
 * lower case (search input).
 */
object Base64Utils {

    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    @JvmStatic
    fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }

    @JvmStatic
    fun toLowerCase(text: String): String = text.lowercase(Locale.ROOT)
}
