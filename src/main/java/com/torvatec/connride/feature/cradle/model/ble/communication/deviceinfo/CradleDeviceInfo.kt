/*
 * Decodes the cradle's basic info payload. Byte 0 gives the charging state, byte 1 the hardware
 * version split into tens and units, bytes 2..4 the software version as three dotted numbers, and
 * bytes 5..9 the part number.
 */
package com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo

import com.torvatec.connride.utils.extensions.bytesToLong

class CradleDeviceInfo(
    val chargingState: ChargingState,
    val hwVersion: String,
    val swVersion: String,
    val partNumber: String
) {
    @ExperimentalUnsignedTypes
    companion object {
        fun fromByteArray(signedByteData: ByteArray): CradleDeviceInfo {
            val byteData = signedByteData.toUByteArray()
            return CradleDeviceInfo(
                ChargingState.values()[byteData[0].toUInt().toInt()],
                "" + (byteData[1].toUInt() / 10u) + "." + (byteData[1].toUInt() % 10u),
                "" + (byteData[2].toUInt()) + "." + (byteData[3].toUInt()) + "." + (byteData[4].toUInt()),
                signedByteData.slice(5..9).toByteArray().bytesToLong(littleEndian = true).toString()
            )
        }
    }
}
