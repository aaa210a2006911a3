/*
 * Decodes the speed and warning-light frame, where frame starts after the message id, into the
 * shared BikeData. handle first copies the validity bits of byte 7 into bikeData.availability.
 * Each decoded value is then set to null unless its bit is set, so every call overwrites all six
 * values. LinFrameReader finds this handler by message id: 0x07 for UART frames and 0x29 for CAN
 * frames.
 */
package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset

/**
 * This frame contains speed and warning light status data.
 */
class SpeedAndWarningFrameHandler : BikeDataFrameHandler() {
  /**
   * Code 1 means off and 2 means on; codes 0 and 3 give null.
   */
  private fun toFuelLevelWarningLight(i: Int): BikeData.FuelLevelWarningLight? = when (i) {
    1 -> BikeData.FuelLevelWarningLight.off
    2 -> BikeData.FuelLevelWarningLight.on
    else -> null
  }

  /**
   * Codes 0 to 2 map to lights, and code 3 gives null.
   */
  private fun toWarningLight(i: Int): BikeData.WarningLight? = when (i) {
    0 -> BikeData.WarningLight.off
    1 -> BikeData.WarningLight.blinking
    2 -> BikeData.WarningLight.on
    else -> null
  }

  override fun messageId(messageIdType: LinFrameReader.FrameMessageIdType) = when (messageIdType) {
    LinFrameReader.FrameMessageIdType.CAN -> 0x29u.toUByte()
    LinFrameReader.FrameMessageIdType.UART -> 0x07u.toUByte()
  }

  override fun handle(bikeData: BikeData, messageIdByte: UByte, frame: UByteArraySubset) {
    val validity = frame.getByte(7)
    bikeData.availability.vehicleSpeedMetersPerSecond = isBitSet(validity, 1)
    bikeData.availability.averageSpeedMetersPerSecond = isBitSet(validity, 0)
    bikeData.availability.batteryVoltage = isBitSet(validity, 2)
    bikeData.availability.warningLightYellow = isBitSet(validity, 3)
    bikeData.availability.warningLightRed = isBitSet(validity, 4)
    bikeData.availability.fuelLevelWarningLight = isBitSet(validity, 5)

    // Speed: 12 bits from the upper nibble of byte 1 and byte 2, in steps of 0.125 km/h; 0xFFF marks no value

    val vehicleSpeedInt = ((frame.getByte(1).toInt() shr 4) or (frame.getByte(2).toInt() shl 4)) and 0xFFF
    // Raw steps times 0.125 give km/h, and dividing by 3.6 gives m/s. For example, byte 2 = 0x32
    // with a zero upper nibble in byte 1 gives 800, which is 100 km/h or about 27.8 m/s.
    bikeData.vehicleSpeedMetersPerSecond = if (!bikeData.availability.vehicleSpeedMetersPerSecond
      || vehicleSpeedInt == 4095
    ) null else (vehicleSpeedInt * 0.125 / 3.6).toFloat()

    // Average speed uses the other 12 bits: byte 0 is the low 8 bits and the low nibble of byte 1
    // is the high 4. For example, 0x20 and 0x01 give 0x120 = 288, which is 36 km/h or 10 m/s.
    val averageSpeedInt = ((frame.getByte(0).toInt()) or ((frame.getByte(1).toInt() and 0xF) shl 8)) and 0xFFF
    bikeData.averageSpeedMetersPerSecond = if (!bikeData.availability.averageSpeedMetersPerSecond
      || averageSpeedInt == 4095
    ) null else (averageSpeedInt * 0.125 / 3.6).toFloat()

    // 0xFF marks no value; any other value counts in tenths, so 125 gives 12.5.
    val batteryVoltageUByte = frame.getByte(3) and 0xFFu
    bikeData.batteryVoltage = if (!bikeData.availability.batteryVoltage
      || batteryVoltageUByte == 0xFFu.toUByte()
    ) null else (batteryVoltageUByte.toInt() * 0.1f)

    // The status byte packs two-bit fields: bits 0-1 for yellow, 2-3 for red and 4-5 for the fuel
    // warning.
    val statusByte = frame.getByte(4).toInt()
    bikeData.warningLightYellow =
      if (bikeData.availability.warningLightYellow) toWarningLight(statusByte and 3) else null
    bikeData.warningLightRed =
      if (bikeData.availability.warningLightRed) toWarningLight((statusByte shr 2) and 3) else null
    bikeData.fuelLevelWarningLight =
      if (bikeData.availability.fuelLevelWarningLight) toFuelLevelWarningLight((statusByte shr 4) and 3)
        else null
  }
}
