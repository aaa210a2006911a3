package com.torvatec.connride.utils.extensions

/**
 * By default byte 0 is least significant, so [0x01, 0x02] gives 513. An empty array gives 0.
 */
@ExperimentalUnsignedTypes
fun ByteArray.bytesToLong(littleEndian: Boolean = true): Long {
  val value = if (littleEndian) this else reversed().toByteArray()
  return value.toUByteArray().foldIndexed(0L) { index, sum, byte ->
    sum or (byte.toLong() shl (index * 8))
  }
}

/**
 * The little-endian unsigned value of the bytes, in decimal.
 */
@ExperimentalUnsignedTypes
fun ByteArray.bytesToString(): String = bytesToLong().toString()
