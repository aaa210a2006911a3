/*
 * Decodes outside temperature and fuel level from bytes 0 to 2 of a frame into the shared
 * BikeData, for message ID 0x21 on CAN or 0x08 on UART. Byte 7 holds availability bits that are
 * copied into `availability` first. Each value is then written only when its bit is set and its
 * raw field is not all ones; otherwise it is set to null.
 */
package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.CAN
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.UART

class AmbientFuelFrame : BikeDataFrameHandler() {

    override fun messageId(messageIdType: LinFrameReader.FrameMessageIdType) = when (messageIdType) {
        CAN -> 0x21
        UART -> 0x08
    }.toUByte()

    override fun handle(bikeData: BikeData, messageId: UByte, frame: UByteArraySubset) = bikeData.run {
        val bitmaskByte = frame.getByte(7)

        availability.outsideTemperatureDegreesCelcius = bitmaskByte.isBitSet(0)
        availability.fuelLevelLiters = bitmaskByte.isBitSet(1)

        val outsideTemperatureDegreesCelciusRaw =
            frame.getByte(0).toInt()
        outsideTemperatureDegreesCelciusRaw
            .takeIf { availability.outsideTemperatureDegreesCelcius && it != 0xFF }
            ?.let {
                // Half-degree steps offset by 40: raw 130 gives 130 * 0.5 - 40 = 25.0 °C, and raw
                // 0 gives -40.0 °C.
                outsideTemperatureDegreesCelcius = (it * (1.0f / 2.0f)) - 40.0f
            }
            ?: let {
                outsideTemperatureDegreesCelcius = null
            }

        // 12-bit value: byte 1 is the low byte and the low nibble of byte 2 gives bits 8 to 11, so
        // 0xFFF is the largest raw value and marks no data.
        val fuelLevelRaw =
            frame.getByte(1).toInt() or
                    ((frame.getByte(2) and 0x0F.toUByte()).toInt() shl 8)
        fuelLevelRaw
            .takeIf { availability.fuelLevelLiters && it != 0xFFF }
            ?.let {
                // Twentieths of a liter: raw 300 gives 15.0 L, and the largest valid raw 4094
                // gives 204.7 L.
                fuelLevelLiters = it * (1.0f / 20.0f)
            }
            ?: let {
                fuelLevelLiters = null
            }
    }

}
