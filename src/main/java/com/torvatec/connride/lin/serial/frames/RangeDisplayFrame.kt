/*
 * Decodes range and display brightness into the shared BikeData, for message ID 0x20 on CAN or
 * 0x01 on UART. Availability comes from bits 2 and 3 of byte 7. Each value is set to null when its
 * bit is clear or its raw field is out of range.
 */
package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.CAN
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.UART

class RangeDisplayFrame : BikeDataFrameHandler() {

    override fun messageId(messageIdType: LinFrameReader.FrameMessageIdType) = when (messageIdType) {
        CAN -> 0x20
        UART -> 0x01
    }.toUByte()

    override fun handle(bikeData: BikeData, messageId: UByte, frame: UByteArraySubset) = bikeData.run {
        val bitmaskByte = frame.getByte(7)

        availability.rangeMeters = bitmaskByte.isBitSet(2)
        availability.displayBrightnessPercent = bitmaskByte.isBitSet(3)

        (
            (frame.getByte(3).toInt().and(0xF0) shr 4) or
                (frame.getByte(4).toInt() shl 4)
        )
            .takeIf { availability.rangeMeters && it != 0xFFF }
            ?.let {
                rangeMeters = it * 1000
            }
            ?: let {
                rangeMeters = null
            }

        (frame.getByte(5).toInt() and 0x0F)
            .takeIf { availability.displayBrightnessPercent && it in 0..10 }
            ?.let {
                // The low nibble of byte 5 is accepted only from 0 to 10 and stored as a fraction.
                // Raw 7 gives 0.7, and 11 to 15 give null.
                displayBrightnessPercent = it / 10.0f
            }
            ?: let {
                displayBrightnessPercent = null
            }
    }

}
