package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.serial.UByteArraySubset

/*
   This represents the status about the general purpose input/output (GPIO) pins of the MCU.
   */
data class GpioStatusFrame(val payload: UByteArraySubset) {
  companion object {
    /**
     * Matches header 0x10 followed by type 0x02. The payload keeps the whole frame.
     */
    fun isGpioStatus(data: UByteArraySubset): Boolean =
      data.getByte(0) == 0x10u.toUByte() && data.getByte(1) == 0x02u.toUByte()
  }
}
