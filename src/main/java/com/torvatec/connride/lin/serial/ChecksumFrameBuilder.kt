package com.torvatec.connride.lin.serial

object ChecksumFrameBuilder {
  /**
   * Computes the checksum over the given data.
   *
   * @param data The data to compute the checksum over.
   */
  fun computeChecksum(data: UByteArray): UByte {
    var sum: UByte = 0u
    for (ub in data) {
      sum = (sum + ub).toUByte()
    }
    // Two's complement of the byte sum, so data plus checksum sums to zero mod 256. For example, a
    // sum of 0x05 gives 0xFB.
    return (sum.inv().toInt() + 1).toUByte()
  }

  /**
   * Builds a frame from the given data. The data is not changed.
   *
   * A frame is a complete data packet including header, footer and checksum.
   */
  fun buildFrame(data: UByteArray): UByteArray {
    val checksum = computeChecksum(data)
    // Layout is 0x10, data, checksum, 0x10 0x03, which is four bytes longer than data.
    return UByteArray(data.size + 4).also {
      it[0] = 0x10u
      data.copyInto(it, 1)
      it[it.size - 3] = checksum
      it[it.size - 2] = 0x10u
      it[it.size - 1] = 0x03u
    }
  }
}
