/*
 * Cuts a raw byte buffer into fixed-size frames and routes each one by its message id. MMC frames
 * go to MmcFrameHandler. Other frames are parsed by LinFrameReader, and BikeData results are
 * stored through BikeDataStore.updateBikeData. Every frame's first two bytes are also posted to
 * BikeDataStore.frameData.
 */
package com.torvatec.connride.feature.cradle.bikedata

import com.torvatec.connride.feature.cradle.lin.frame.MmcFrameHandler
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.LinSource
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.lin.serial.frames.ChassisFrame
import com.torvatec.connride.lin.serial.frames.LinFrameReader
import kotlin.experimental.and

@ExperimentalUnsignedTypes
object CradleFrameHandler {
    var debugEnabled = false

    private val bikeDataMessageIds = listOf<Byte>(0x04, 0x14)
    private val frameReader = LinFrameReader()

    private fun isBikeDataMessage(frame: ByteArray, source: LinSource) =
        bikeDataMessageIds.contains(frame[source.messageIdIndex])

    private fun forwardBikeData(bikeData: BikeData) {
        BikeDataStore.updateBikeData(bikeData)
    }

    private fun processFrame(frame: ByteArray, source: LinSource) {
        // Publishes a copy of the first two bytes of every frame, whether or not it carries bike
        // data.
        BikeDataStore.frameData.postValue(UByteArraySubset(frame.toUByteArray().copyOfRange(0, 2), 0))
        if (isBikeDataMessage(frame, source)) {
            LinMmcInputAvailability.markInputSeen()
            // Frames with message id 0x04 or 0x14 go to the MMC handler with an offset just past
            // the message id byte, and they never reach the frame reader.
            MmcFrameHandler.onFrame(UByteArraySubset(frame.toUByteArray(), source.messageIdIndex + 1))
        } else {
            // Clear the lowest bit of byte 8 in chassis frames
            if (debugEnabled) {
                maskFrameFlags(frame)
            }

            // Masking changes the frame in place before parsing. Null results and results other
            // than BikeData are dropped.
            frameReader.parse(frame, source)?.let { result ->
                if (result is BikeData) {
                    forwardBikeData(result)
                }
            }
        }
    }

    private fun maskFrameFlags(frame: ByteArray) {
        val chassisFrame = ChassisFrame()
        val chassisMessageIds = listOf(
            chassisFrame.messageId(LinFrameReader.FrameMessageIdType.CAN),
            chassisFrame.messageId(LinFrameReader.FrameMessageIdType.UART)
        )

        // The frame needs at least nine bytes, and frame[0] is compared as unsigned to the chassis
        // ids for both CAN and UART.
        if (chassisMessageIds.contains(frame[0].toUByte())) {
            frame[8] = frame[8] and 0xFE.toByte()
        }
    }

    fun splitFrames(frameData: ByteArray, source: LinSource) {
        val firstIndex = 0
        val lastIndex = frameData.size - 1
        // For example, 24 bytes with frameSize 8 give frames at 0, 8 and 16. A length that is not
        // a multiple of frameSize makes the last copyOfRange throw.
        for (startIndex in firstIndex..lastIndex step source.frameSize) {
            val frame = frameData.copyOfRange(startIndex, startIndex + source.frameSize)
            processFrame(frame, source)
        }
    }
}
