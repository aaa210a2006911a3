package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.serial.BaudRate
import com.torvatec.connride.lin.serial.MountType
import com.torvatec.connride.lin.serial.UByteArraySubset

@Suppress("unused")
/**
 * Represents an interpretation of a cpu status frame.
 * The baud rate is read from byte 2 and the mount type from byte 6.
 */
data class CpuStatusFrame(val baudRate: BaudRate, val mountType: MountType) {
  companion object {
    /**
     * Matches header 0x10 followed by type 0x04.
     */
    fun isCpuStatus(data: UByteArraySubset) =
      data.getByte(0) == 0x10u.toUByte() && data.getByte(1) == 0x04u.toUByte()

    fun parse(data: UByteArraySubset): CpuStatusFrame {
      // An unknown baud id falls back to HighestSpeed, which is 230400.
      val baudRate = BaudRate.values().find { it.id == data.getByte(2).toInt() } ?: BaudRate.HighestSpeed
      // An unknown mount id falls back to NotAvailable.
      val mountType = MountType.values().find { it.id == data.getByte(6).toInt() } ?: MountType.NotAvailable
      return CpuStatusFrame(baudRate, mountType)
    }
  }
}
