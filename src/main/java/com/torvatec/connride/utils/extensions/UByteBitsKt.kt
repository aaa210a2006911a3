/*
 * Reads single bits of a Byte as if it were unsigned.
 */
package com.torvatec.connride.utils.extensions

@ExperimentalUnsignedTypes
fun Byte.shiftUnsigned(len: Int): UByte = (toInt() and 0xFF ushr len).toUByte()

/**
 * Example: 0x80 (-128) masks to 128, and shifting by 7 leaves 1, so bit 7 is set.
 */
fun Byte.isBitSet(pos: Int): Boolean = shiftUnsigned(pos) and 1.toUByte() == 1.toUByte()
