/*
 * The library's VIN hashes: the SHA-256 of a text, as the bytes of its lower-case hex.
 */
package com.torvatec.motorrad.backendcommunication.utils

import com.torvatec.motorrad.backendcommunication.internal.utils.sha256

object HashUtils {
    fun hash(message: String): ByteArray = message.sha256().toByteArray()
}
