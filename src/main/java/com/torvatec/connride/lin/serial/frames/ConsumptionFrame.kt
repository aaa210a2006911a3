/*
 * Decodes four consumption values in L/100 km from bytes 0 to 3 into the shared BikeData, for
 * message ID 0x27 on CAN or 0x09 on UART. Byte 7 is read first as an availability bitmask, and its
 * bits 0 to 3 map in order to data bytes 0 to 3. A value is written only when its bit is set and
 * its byte is not 0xFF. Otherwise the field is set to null, so a stale reading never survives a
 * frame that marks it unavailable.
 */
package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.CAN
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.UART

class ConsumptionFrame : BikeDataFrameHandler() {

    override fun messageId(messageIdType: FrameMessageIdType) = when (messageIdType) {
        CAN -> 0x27
        UART -> 0x09
    }.toUByte()

    override fun handle(bikeData: BikeData, messageId: UByte, frame: UByteArraySubset) = bikeData.run {
        val bitmaskByte = frame.getByte(7)

        availability.averageConsumptionForRangeCalculationLitersPer100Km = bitmaskByte.isBitSet(0)
        availability.averageConsumption1LitersPer100Km = bitmaskByte.isBitSet(1)
        availability.averageConsumption2LitersPer100Km = bitmaskByte.isBitSet(2)
        availability.currentConsumptionLitersPer100Km = bitmaskByte.isBitSet(3)

        // The assignment inside let makes the lambda return Unit, never null. The elvis branch
        // therefore runs only when takeIf rejected the byte.
        frame.getByte(0).toInt()
            .takeIf { availability.averageConsumptionForRangeCalculationLitersPer100Km && it != 0xff }
            ?.let {
                // Tenths: raw 57 gives 5.7 L/100 km, and the largest valid raw 254 gives 25.4.
                averageConsumptionForRangeCalculationLitersPer100Km = it * 0.1f
            }
            ?: let {
                averageConsumptionForRangeCalculationLitersPer100Km = null
            }

        frame.getByte(1).toInt()
            .takeIf { availability.averageConsumption1LitersPer100Km && it != 0xff }
            ?.let {
                averageConsumption1LitersPer100Km = it * 0.1f
            }
            ?: let {
                averageConsumption1LitersPer100Km = null
            }

        frame.getByte(2).toInt()
            .takeIf { availability.averageConsumption2LitersPer100Km && it != 0xff }
            ?.let {
                averageConsumption2LitersPer100Km = it * 0.1f
            }
            ?: let {
                averageConsumption2LitersPer100Km = null
            }

        frame.getByte(3).toInt()
            .takeIf { availability.currentConsumptionLitersPer100Km && it != 0xff }
            ?.let {
                currentConsumptionLitersPer100Km  = it * 0.1f
            }
            ?: let {
                currentConsumptionLitersPer100Km = null
            }
    }

}
