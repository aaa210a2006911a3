/*
 * Turns each MMC LIN frame into a LinMmcInputState and publishes it to BikeDataStore.mmcStateData,
 * replacing the previous value on every frame. Bits 0 and 1 of byte 3 become the two flags, and
 * byte 5 becomes an optional value.
 */
package com.torvatec.connride.feature.cradle.lin.frame

import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputState
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.utils.extensions.isBitSet

import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
internal object MmcFrameHandler {

    // A value of 255 marks the byte as unavailable
    private fun UByteArraySubset.parseOptionalByte(position: Int): Int? {
        val value = getByte(position).toInt()
        // A byte of 255 gives null; any other byte gives its integer value.
        return if (value == 255) null else value
    }

    fun onFrame(frame: UByteArraySubset) {
        with(frame) {
            BikeDataStore.mmcStateData.value = LinMmcInputState(
                getByte(3).toByte().isBitSet(0),
                getByte(3).toByte().isBitSet(1),
                parseOptionalByte(5),
            )
        }
    }
}
