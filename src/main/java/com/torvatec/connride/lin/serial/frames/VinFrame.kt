/*
 * Reads a short VIN and an ABS type into the shared BikeData, for message ID 0x2C on CAN or 0x00
 * on UART. Unlike the other frames, this one has no availability bitmask.
 */
package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.CAN
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.UART

class VinFrame : BikeDataFrameHandler() {

    override fun messageId(messageIdType: FrameMessageIdType) = when (messageIdType) {
        CAN -> 0x2C
        UART -> 0x00
    }.toUByte()

    override fun handle(bikeData: BikeData, messageId: UByte, frame: UByteArraySubset) = bikeData.run {
        val shortVin0Raw = frame.getByte(0).toInt()
        // A first byte of 0xFF marks the VIN as absent and sets shortVin to null. Otherwise the
        // characters from readChars(0, 7) become the string.
        val shortVinRaw = if (shortVin0Raw == 0xFF) null else frame.readChars(0, 7)
        shortVin = shortVinRaw?.let(::String)

        // Byte 7 is stored as the raw ABS type on every frame, without any validity check.
        absType = frame.getByte(7).toInt()
    }

}
