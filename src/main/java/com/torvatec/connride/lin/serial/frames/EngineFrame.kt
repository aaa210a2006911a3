/*
 * Decodes engine temperature, engine speed, gear, throttle grip angle, ASC status and oil level
 * into the shared BikeData, for message ID 0x22 on CAN or 0x06 on UART. Availability bits from
 * byte 7 are stored first and gate every value. Several fields share a byte: byte 1 is split
 * between engine speed and gear, and byte 4 is split between ASC and oil level. Unavailable
 * values, all-ones markers and unknown codes all set the field to null.
 */
package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.CAN
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.UART

class EngineFrame : BikeDataFrameHandler() {

    override fun messageId(messageIdType: LinFrameReader.FrameMessageIdType) = when (messageIdType) {
        CAN -> 0x22
        UART -> 0x06
    }.toUByte()

    override fun handle(bikeData: BikeData, messageId: UByte, frame: UByteArraySubset) = bikeData.run {
        val bitmaskByte = frame.getByte(7)

        // Bitmask bits do not follow byte order: bit 3 is temperature, bits 0 to 2 are speed, gear
        // and throttle, bit 4 is oil and bit 6 is ASC.
        availability.engineTemperatureDegreesCelcius = bitmaskByte.isBitSet(3)
        availability.engineSpeed = bitmaskByte.isBitSet(0)
        availability.gear = bitmaskByte.isBitSet(1)
        availability.throttleGripAnglePercent = bitmaskByte.isBitSet(2)
        availability.ascStatus = bitmaskByte.isBitSet(6)
        availability.oilLevel = bitmaskByte.isBitSet(4)

        val engineTemperatureDegreesCelciusRaw = frame.getByte(3).toInt()
        engineTemperatureDegreesCelciusRaw
            .takeIf { availability.engineTemperatureDegreesCelcius && it != 0xFF }
            ?.let {
                // Three-quarter-degree steps offset by 25: raw 160 gives 160 * 0.75 - 25 = 95.0
                // °C.
                engineTemperatureDegreesCelcius = ((it * (3.0 / 4.0)) - 25).toFloat()
            }
            ?: let {
                engineTemperatureDegreesCelcius = null
            }

        // 12-bit value from byte 0 plus the low nibble of byte 1. The high nibble of that byte is
        // the gear code read below.
        val engineSpeedRpmRaw =
            frame.getByte(0).toInt() or ((frame.getByte(1) and 0x0F.toUByte()).toInt() shl 8)
        engineSpeedRpmRaw
            .takeIf { availability.engineSpeed && it != 0xFFF }
            ?.let {
                // Steps of 5 rpm: raw 240 gives 1200, and the largest valid raw 4094 gives 20470.
                engineSpeed = it * 5
            }
            ?: let {
                engineSpeed = null
            }

        // Gear codes are not consecutive: values 5, 6, 9, 10, 12, 14 and 15 fall to else and clear
        // the gear, as does an unset availability bit.
        val gearIndicatorRaw = (frame.getByte(1).toInt().and(0xF0)) shr 4
        when (gearIndicatorRaw.takeIf { availability.gear }) {
            0 -> gear = BikeData.Gear.reverse
            1 -> gear = BikeData.Gear.first
            2 -> gear = BikeData.Gear.neutral
            3 -> gear = BikeData.Gear.reverseInactive
            4 -> gear = BikeData.Gear.second
            7 -> gear = BikeData.Gear.third
            8 -> gear = BikeData.Gear.fourth
            11 -> gear = BikeData.Gear.fifth
            13 -> gear = BikeData.Gear.sixth
            else -> gear = null
        }

        val throttleGripAnglePercentRaw = frame.getByte(2).toInt()
        throttleGripAnglePercentRaw
            .takeIf { availability.throttleGripAnglePercent && it != 0xFF }
            ?.let {
                // Half-percent steps offset by 18: raw 236 gives 100.0 and raw 0 gives -18.0.
                throttleGripAnglePercent = (it * (1.0f / 2.0f)) - 18.0f
            }
            ?: let {
                throttleGripAnglePercent = null
            }

        // ASC status is bits 4 to 6 of byte 4. Codes 6 and 7 clear the field.
        val ascRaw = (frame.getByte(4).toInt().and(0x70)) shr 4
        when (ascRaw.takeIf { availability.ascStatus }) {
            0 -> ascStatus = BikeData.AscStatus.deactivated
            1 -> ascStatus = BikeData.AscStatus.controlActive
            2 -> ascStatus = BikeData.AscStatus.malfunction
            3 -> ascStatus = BikeData.AscStatus.notInitialized
            4 -> ascStatus = BikeData.AscStatus.readyToUse
            5 -> ascStatus = BikeData.AscStatus.adaptionActive
            else -> ascStatus = null
        }

        // Oil level is bits 0 and 1 of byte 4. Only 1 and 2 are mapped, so 0 and 3 clear the
        // field.
        val oilLevelRaw = (frame.getByte(4).toInt().and(0x03))
        when (oilLevelRaw.takeIf { availability.oilLevel }) {
            1 -> oilLevel = BikeData.OilLevel.ok
            2 -> oilLevel = BikeData.OilLevel.notOk
            else -> oilLevel = null
        }
    }

}
