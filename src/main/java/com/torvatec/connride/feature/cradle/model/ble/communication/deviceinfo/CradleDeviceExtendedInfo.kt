/*
 * Decodes a cradle's extended status payload into display strings. fromByteArray reads fields at
 * fixed byte offsets, picks the charging state from the first byte, and formats power,
 * temperatures, log flags and operating time. The nested log-config enum turns the flags byte into
 * names through a per-bit mask.
 */
package com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo

import com.torvatec.connride.utils.extensions.bytesToLong
import com.torvatec.connride.utils.extensions.bytesToString

data class CradleDeviceExtendedInfo(
    val chargingState: ChargingState,
    val qiId: String,
    val power: String,
    val qiCoilTemp: String,
    val qiCpuTemp: String,
    val logConfig: String,
    val operatingTime: String
) {
    private enum class LogConfig {
        DEBUG_TO_BLE,
        DEBUG_I2C_EN_LOG,
        DEBUG_LIN_LOG,
        DEBUG_LED_LOG,
        DEBUG_KBD_LOG,
        DEBUG_HID_ENABLE,
        DEBUG_HID_REP;

        companion object {
            // An entry is reported when the bit at its ordinal position is set in the mask.
            @ExperimentalUnsignedTypes
            fun fromMask(mask: UByte): List<LogConfig> {
                val ret = mutableListOf<LogConfig>()
                for (value in values()) {
                    // The mask is one bit at the entry's ordinal. For example, mask 0x09 yields
                    // DEBUG_TO_BLE and DEBUG_LED_LOG. Bit 7 matches no entry, so it is ignored.
                    val bitMask = (1 shl value.ordinal).toUByte()
                    val maskedByte = mask.and(bitMask).toUInt()
                    val isSet = maskedByte != 0u
                    if (isSet) ret.add(value)
                }
                return ret
            }
        }
    }

    @ExperimentalUnsignedTypes
    companion object {
        /**
         * String.format uses the default locale, so the decimal separator may be a comma.
         */
        private fun Float.format(decimals: Int): String = "%.${decimals}f".format(this)

        fun fromByteArray(signedByteData: ByteArray): CradleDeviceExtendedInfo {
            // The unsigned copy makes bytes above 127 read as 128..255 instead of negative when
            // indexing and printing.
            val byteData = signedByteData.toUByteArray()
            // The fields sit at fixed offsets: state at 0, qiId at 1..2, power at 3..4, coil and
            // CPU temperature at 5 and 6, log flags at 7, and operating time at 8..11. A state
            // byte of 8 or more, or a payload shorter than 12 bytes, throws.
            return CradleDeviceExtendedInfo(
                ChargingState.values()[byteData[0].toUInt().toInt()],
                signedByteData.sliceArray(1..2).bytesToString().toString(),
                signedByteData.sliceArray(3..4)
                    .bytesToLong(littleEndian = true).toFloat()
                    .div(1000).format(1)
                    .plus(
                        when (ChargingState.values()[byteData[0].toUInt().toInt()] ) {
                            // A power value of 2500 from bytes 3..4 becomes "2.5 W" while charging
                            // via Qi and "2.5 A" via USB. Other states get no unit.
                            ChargingState.CHARGING_VIA_QI -> " W"
                            ChargingState.CHARGING_VIA_USB -> " A"
                            else -> ""
                        }
                    )
                    .trim(),
                byteData[5].toUInt().toString() + "°c",
                byteData[6].toUInt().toString() + "°c",
                LogConfig.fromMask(byteData[7]).joinToString {
                    // Names are joined with ", ", the joinToString default. A zero mask gives the
                    // fallback text.
                    it.name
                }.ifEmpty {
                    "no log configs"
                },
                "${signedByteData.sliceArray(8..11).bytesToString()} min"
            )
        }
    }
}
