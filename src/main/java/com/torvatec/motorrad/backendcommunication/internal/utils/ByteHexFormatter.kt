/*
 * Formats one byte as two lower-case hex digits.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

object ByteHexFormatter {
    fun format(byte: Byte): String = "%02x".format(byte)
}
