package com.torvatec.connride.feature.jacket.model.ble

/**
 * The jacket's authentication indication: a length byte followed by the token that the app
 * writes back to the authentication characteristic.
 */
object AuthIndicationDecoder {
    fun decode(indication: ByteArray): ByteArray? {
        val length = indication.firstOrNull()?.toInt()?.and(0xFF) ?: return null
        if (length == 0 || indication.size < 1 + length) return null
        return indication.copyOfRange(1, 1 + length)
    }
}
