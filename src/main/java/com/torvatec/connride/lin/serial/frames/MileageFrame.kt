/*
 * Decodes total mileage and the automatic trip distance, both in meters, into the shared BikeData,
 * for message ID 0x25 on CAN or 0x0A on UART. Each value is a 24-bit little-endian field: bytes 0
 * to 2 and bytes 3 to 5. Each is gated by a bit of byte 7. A value is set to null when its bit is
 * clear or its field is 0xFFFFFF, and for the trip also when it exceeds 1599998.
 */
package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.CAN
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.UART

class MileageFrame : BikeDataFrameHandler() {

    override fun messageId(messageIdType: LinFrameReader.FrameMessageIdType) = when (messageIdType) {
        CAN -> 0x25
        UART -> 0x0A
    }.toUByte()

    override fun handle(bikeData: BikeData, messageId: UByte, frame: UByteArraySubset) = bikeData.run {
        val bitmaskByte = frame.getByte(7)

        availability.totalMileageMeters = bitmaskByte.isBitSet(0)
        availability.tripAutoMeters = bitmaskByte.isBitSet(1)

        (
            frame.getByte(0).toInt() or
                (frame.getByte(1).toInt() shl 8) or
                (frame.getByte(2).toInt() shl 16)
        )
            .takeIf { availability.totalMileageMeters && it != 0xFFFFFF }
            ?.let {
                // Whole kilometers: raw 12345 gives 12,345,000 m.
                totalMileageMeters = it * 1000
            }
            ?: let {
                totalMileageMeters = null
            }

        (
            frame.getByte(3).toInt() or
                (frame.getByte(4).toInt() shl 8) or
                (frame.getByte(5).toInt() shl 16)
        )
            .takeIf { availability.tripAutoMeters && it != 0xFFFFFF && it <= 1599998 }
            ?.let {
                // Tenths of a kilometer: raw 1234 gives 123,400 m, and the largest accepted raw
                // 1599998 gives 159,999,800 m.
                tripAutoMeters = it * 100
            }
            ?: let {
                tripAutoMeters = null
            }
    }

}
