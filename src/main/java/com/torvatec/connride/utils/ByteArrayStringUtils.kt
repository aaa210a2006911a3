package com.torvatec.connride.utils

/** Bytes as text for logs. */
object ByteArrayStringUtils {

    /** Upper-case hex pairs with a space between them, as 1A 2B 3C 4D; no bytes give "". */
    fun bytesToString(bytes: ByteArray?): String =
        bytes?.joinToString(" ") { String.format("%02X", it.toInt() and 0xFF) }.orEmpty()
}
