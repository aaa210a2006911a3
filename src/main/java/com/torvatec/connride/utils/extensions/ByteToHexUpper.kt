/*
 * Renders byte arrays as uppercase hex with two digits per byte, each byte masked to 0..255, and
 * no separators.
 */
package com.torvatec.connride.utils.extensions

private object ByteToHexUpper : (Byte) -> CharSequence {
  override fun invoke(byte: Byte): CharSequence {
    return "%02X".format(byte.toInt() and 0xff)
  }
}

fun ByteArray.asHexUpper(): String = joinToString("", transform = ByteToHexUpper)
