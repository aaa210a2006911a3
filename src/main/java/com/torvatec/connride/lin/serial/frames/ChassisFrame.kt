/*
 * Decodes lean angle, front and rear tire pressure and ABS status into the shared BikeData, for
 * message ID 0x23 on CAN or 0x05 on UART. Byte 7 is an availability bitmask whose bits are copied
 * into `availability` before any value is read. Each value is set only when its bit is set and its
 * raw field is not the all-ones marker. Otherwise, or for an unknown ABS code, the field becomes
 * null.
 */
package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.CAN
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.UART

class ChassisFrame : BikeDataFrameHandler() {

    override fun messageId(messageIdType: LinFrameReader.FrameMessageIdType) = when (messageIdType) {
        CAN -> 0x23
        UART -> 0x05
    }.toUByte()

    override fun handle(bikeData: BikeData, messageId: UByte, frame: UByteArraySubset) = bikeData.run {
        val bitmaskByte = frame.getByte(7)

        availability.leanAngle = bitmaskByte.isBitSet(0)
        availability.tirePressureFrontBar = bitmaskByte.isBitSet(4)
        availability.tirePressureRearBar = bitmaskByte.isBitSet(5)

        // ABS status uses only bits 0 to 2 of byte 2, giving codes 0 to 7. Its availability flag
        // is bitmask bit 3, not a bit next to the other flags.
        val absStatusRaw = frame.getByte(2).toInt() and 0b00000111
        availability.absStatus = bitmaskByte.isBitSet(3)

        // 12-bit value: byte 0 is the low byte and the low nibble of byte 1 the high bits. The
        // mask drops the upper nibble of byte 1.
        val leanAngleDegreesRaw =
            (frame.getByte(0).toLong() or (frame.getByte(1).toLong() shl 8)) and 0x0FFF
        leanAngleDegreesRaw
            .takeIf { availability.leanAngle && it != 0xFFFL }
            ?.let {
                // Steps of about 0.044 degrees offset by 90: raw 2048 gives about 0.0, raw 0 gives
                // -90.0 and raw 4094 gives about 89.9.
                leanAngle = ((it * 0.04394531) - 90.0).toFloat()
            }
            ?: let {
                leanAngle = null
            }

        val tirePressureFrontBarRaw = frame.getByte(3).toInt()
        tirePressureFrontBarRaw
            .takeIf { availability.tirePressureFrontBar && it != 0xFF }
            ?.let {
                // Fiftieths of a bar: raw 125 gives 2.5 bar.
                tirePressureFrontBar = it * (1.0f / 50.0f)
            }
            ?: let {
                tirePressureFrontBar = null
            }

        val tirePressureRearBarRaw = frame.getByte(4).toInt()
        tirePressureRearBarRaw
            .takeIf { availability.tirePressureRearBar && it != 0xFF }
            ?.let {
                tirePressureRearBar = it * (1.0f / 50.0f)
            }
            ?: let {
                tirePressureRearBar = null
            }

        // When the ABS flag is clear, takeIf yields null and falls to the else branch, so
        // absStatus is cleared. Raw code 7 is also cleared this way.
        when (absStatusRaw.takeIf { availability.absStatus }) {
            0 -> absStatus = BikeData.AbsStatus.deactivated
            1 -> absStatus = BikeData.AbsStatus.active
            2 -> absStatus = BikeData.AbsStatus.malfunction
            3 -> absStatus = BikeData.AbsStatus.notInitialized
            4 -> absStatus = BikeData.AbsStatus.readyToUse
            5 -> absStatus = BikeData.AbsStatus.fallbackMode
            6 -> absStatus = BikeData.AbsStatus.corneringBrakeMalfunction
            else -> absStatus = null
        }
    }

}
