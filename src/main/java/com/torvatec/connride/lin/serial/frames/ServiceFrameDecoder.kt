package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset
import java.util.Calendar

internal class ServiceFrameDecoder : BikeDataFrameHandler() {
    private val calendar = Calendar.getInstance()

    init {
        // Clears every field once, so later sets only give year, month and day; milliseconds are
        // zeroed separately because this set() leaves them alone.
        calendar.set(0, 0, 0, 0, 0, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    override fun messageId(messageIdType: LinFrameReader.FrameMessageIdType): UByte {
        return when (messageIdType) {
            LinFrameReader.FrameMessageIdType.CAN -> 42
            LinFrameReader.FrameMessageIdType.UART -> 11
        }.toUByte()
    }

    override fun handle(bikeData: BikeData, messageId: UByte, frame: UByteArraySubset) {
        val availableInformation = frame.getByte(7)
        // Bit 0 of byte 7: Service date data block (day, month, year) available?
        val serviceDateDataBlockAvailable = availableInformation.isBitSet(0)
        // Bit 1 of byte 7: Data set for the service date?
        val serviceDateSetAvailable = availableInformation.isBitSet(1)
        // Bit 2 of byte 7: Service range data block available?
        val serviceRangeDataBlockAvailable = availableInformation.isBitSet(2)
        // Bit 3 of byte 7: Data set for the service range?
        val serviceRangeSetAvailable = availableInformation.isBitSet(3)

        // The date counts as available only when both the data block bit and the data set bit are
        // set.
        bikeData.availability.serviceDate = serviceDateDataBlockAvailable && serviceDateSetAvailable
        bikeData.availability.serviceRangeMeters = serviceRangeSetAvailable

        // Byte 0 and bits 0 to 3 of byte 1: year
        val year = frame.getByte(0).toInt() or ((frame.getByte(1).toInt() and 0x0F) shl 8)
        // Byte 1 bits 4 to 7: month
        val month = (frame.getByte(1).toInt() and 0xF0) shr 4
        // Byte 2: day of month, only read when the service date data block is available, otherwise 1
        val dayOfMonth = if (serviceDateDataBlockAvailable) {
            frame.getByte(2).toInt()
        } else {
            1
        }

        // An all-ones field (year 4095, month 15, day 255) gives a null date. Example: byte 0 =
        // 0xE8 and byte 1 = 0x57 give year 0x7E8 = 2024 and month 5.
        if (year != 4095 && month != 15 && dayOfMonth != 255) {
            if (year >= 2000 && dayOfMonth > 0 && dayOfMonth <= 31 && month > 0 && month <= 12) {
                if (serviceDateDataBlockAvailable && serviceDateSetAvailable) {
                    val realYear = year
                    // Calendar months are zero-based, so month 5 becomes 4.
                    val realMonth = month - 1
                    val realDayOfMonth = dayOfMonth

                    calendar.set(realYear, realMonth, realDayOfMonth, 0, 0, 0)
                    bikeData.serviceDate = calendar.timeInMillis
                } else {
                    bikeData.serviceDate = null

                }
            } else {
                bikeData.serviceDate = null
            }
        } else {
            bikeData.serviceDate = null
        }

        val serviceRange = frame.getByte(3).toInt()
        if (serviceRange != 255 && bikeData.availability.serviceRangeMeters) {
            // Byte 3 counts 100 km steps, so 12 becomes 1,200,000 m. A value of 255 gives null.
            bikeData.serviceRangeMeters = serviceRange * 100 * 1000
        } else {
            bikeData.serviceRangeMeters = null
        }
    }
}
