/*
 * Offers an offset view onto a shared UByteArray without copying it. Indexes given to getByte and
 * readChars count from the offset, and slice adds further offsets.
 */
package com.torvatec.connride.lin.serial

import kotlin.math.min

class UByteArraySubset(private val data: UByteArray, private val offset: Int = 0) {
  fun getByte(index: Int) = data[index + offset]

  fun slice(start: Int) = UByteArraySubset(this.data, offset + start)

  fun readChars(start: Int, count: Int): CharArray {
    // Clamps count to the bytes left. For example, size 10, offset 3 and start 2 give at most 5
    // chars.
    val len = min(count, data.size - offset - start)
    return CharArray(len) { getByte(it + start).toInt().toChar() }
  }

  fun toHexString(separator: String = ""): String {
    return toByteArray().joinToString(separator) { "%02X".format(it.toInt() and 0xFF) }
  }

  private fun toByteArray(): UByteArray {
    return data.copyOfRange(offset, data.size)
  }
}
