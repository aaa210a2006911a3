/*
 * Formats one byte as two uppercase hex digits, for use with joinToString.
 */
package com.torvatec.connride.lin.serial.frames

object LinFrameParserAsHexUpper : (Byte) -> CharSequence {
  override fun invoke(p1: Byte): CharSequence = "%02X".format(p1.toInt() and 0xFF)

}
