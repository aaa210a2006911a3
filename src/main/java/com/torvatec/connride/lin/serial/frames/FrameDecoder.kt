/*
 * Base for decoders that map each frame-id type to a message id, with bit-test helpers; the
 * companion decides whether received bytes form a UART frame.
 */
package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.serial.LinSource
import com.torvatec.connride.lin.serial.UByteArraySubset

abstract class FrameDecoder {
    private fun UByte.shiftRight(by: Int) = (toUInt() shr by).toUByte()
    /**
     * Shifts right by bit and keeps the lowest bit: 0x0A with bit 1 gives 0x05, so true.
     */
    fun UByte.isBitSet(bit: Int) = (this.shiftRight(bit) and /*mask*/1u) == 1u.toUByte()
    @JvmName("isBitSetIn") fun isBitSet(byte: UByte, bit: Int) = byte.isBitSet(bit)

    abstract fun messageId(messageIdType: LinFrameReader.FrameMessageIdType): UByte

    companion object {
        fun isUartFrame(data: UByteArraySubset, source: LinSource): Boolean {
            return when (source) {
                LinSource.BLE -> true
                else -> with(data) {
                    // Frame header 0x10 0x00 0x09
                    (getByte(0) == 0x10.toUByte() && getByte(1) == 0x00.toUByte() && getByte(2) == 0x09.toUByte())
                }
            }
        }
    }
}
