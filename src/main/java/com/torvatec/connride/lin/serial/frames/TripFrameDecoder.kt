/*
 * Decodes a trip frame into two distances on the shared bike data: bits 0 and 1 of byte 7 flag
 * each trip, and bytes 0 to 2 and 3 to 5 hold each value low byte first. A distance is stored only
 * when it is flagged, is not 0xFFFFFF and is below 100000; otherwise it becomes null.
 */
package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset

internal class TripFrameDecoder : BikeDataFrameHandler() {
    override fun messageId(messageIdType: LinFrameReader.FrameMessageIdType): UByte {
        return when (messageIdType) {
            LinFrameReader.FrameMessageIdType.CAN -> 38
            LinFrameReader.FrameMessageIdType.UART -> 12
        }.toUByte()
    }

    override fun handle(bikeData: BikeData, messageId: UByte, frame: UByteArraySubset) {
        val availableInformation = frame.getByte(7)

        val isOneAvail = availableInformation.isBitSet(0)
        val isTwoAvail = availableInformation.isBitSet(1)
        bikeData.availability.trip1Meters = isOneAvail
        bikeData.availability.trip2Meters = isTwoAvail

        // Raw 24-bit value in units of 100 m
        val tripOneMeters = frame.getByte(0).toInt() or
                       (frame.getByte(1).toInt() shl 8) or
                       (frame.getByte(2).toInt() shl 16)
        if (bikeData.availability.trip1Meters && tripOneMeters != 0xFFFFFF) {
            // The largest accepted raw value, 99999, is stored as 9999900.
            if (tripOneMeters >= 100000) {
                bikeData.trip1Meters = null
            } else {
                // Example: bytes 0x10 0x27 0x00 give 10000, which is stored as 1000000.
                bikeData.trip1Meters = tripOneMeters * 100
            }
        } else {
            bikeData.trip1Meters = null
        }

        val tripTwoMeters = frame.getByte(3).toInt() or (frame.getByte(4).toInt() shl 8) or (frame.getByte(5).toInt() shl 16)
        // Same checks as trip one, applied to bytes 3 to 5.
        if (bikeData.availability.trip2Meters && tripTwoMeters != 0xFFFFFF) {
            if (tripTwoMeters >= 100000) {
                bikeData.trip2Meters = null
            } else {
                bikeData.trip2Meters = tripTwoMeters * 100
            }
        } else {
            bikeData.trip2Meters = null
        }
    }
}
