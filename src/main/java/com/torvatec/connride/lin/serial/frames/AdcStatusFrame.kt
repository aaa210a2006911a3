package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.serial.UByteArraySubset

/*
  This represents the status about the internal analog-to-digital converter (ADC) of the MCU.
 */
data class AdcStatusFrame(val payload: UByteArraySubset) {
  companion object {
    /**
     * Matches header 0x10 followed by type 0x01. The payload keeps the whole frame, including the
     * header.
     */
    fun isAdcStatus(data: UByteArraySubset): Boolean =
      data.getByte(0) == 0x10u.toUByte() && data.getByte(1) == 0x01u.toUByte()
  }
}
