/*
 * Turns a string of hex digit pairs into bytes. hexToBytes walks the string two characters at a
 * time, parseHexByte folds each pair into one byte, and the bytes fill a buffer sized to half the
 * string length.
 */
package com.torvatec.connride.utils

import java.nio.ByteBuffer

object HexUtil {
    private fun parseHexByte(hexByteAsString: String): Byte {
        return when {
            hexByteAsString.length < 2 -> 0 + Character.digit(hexByteAsString[0], 16)
            else -> (Character.digit(hexByteAsString[0], 16) shl 4) + Character.digit(hexByteAsString[1], 16)
        }.toByte()
    }

    private fun expandBuffer(buffer: ByteBuffer): ByteBuffer {
        val intermediateArray = buffer.array()
        val largerArray = intermediateArray.copyOf(buffer.capacity() + 1)
        return ByteBuffer.wrap(largerArray).apply { position(buffer.position()) }
    }

    fun isEmpty(hexDump: ByteArray?) =
        hexDump == null || hexDump.isEmpty()

    fun hexToBytes(hexString: String): ByteArray {
        var buffer = ByteBuffer.allocate(hexString.length / 2)
        // With an odd length the last character is never read, so "0aF" gives one byte, 10; an
        // empty or one-character string gives an empty array.
        for (i in 0..hexString.length - 2 step 2) {
            if (!buffer.hasRemaining()) {
                buffer = expandBuffer(buffer)
            }

            buffer.put(parseHexByte(hexString.substring(i, i + 2)))
        }

        return buffer.array()
    }
}
