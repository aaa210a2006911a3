/*
 * Hashes UTF-8 text with one shared SHA-256 MessageDigest, locked per call because a digest used
 * by two threads at once mixes their input.
 */
package com.torvatec.connride.utils

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object Sha256Hasher {
    private val sha256Digest = MessageDigest.getInstance("SHA-256")

    fun sha256(text: String): ByteArray = synchronized(sha256Digest) { sha256Digest.digest(text.toByteArray(StandardCharsets.UTF_8)) }

    fun sha256Hex(text: String): String = Base64Utils.toHexString(sha256(text))
}
