package com.torvatec.connride.feature.conhub.fragment.settings.cradle

/**
 * A null field leaves its packet byte as it was in the input or the defaults.
 */
class CradleDeviceSettings(
    private var deletePairedDevices: Boolean = false,
    var chargingLedState: Byte? = null,
    var wirelessChargingType: WirelessChargingType? = null,
    var isHidAvailable: Boolean? = null,
    var mmcFromHid: Boolean? = null,
    var version: String? = null
) {
    /**
     * Base six-byte packet used when toPacket gets no input.
     */
    private val defaultValues = byteArrayOf(-1, -2, -1, -2, -1, -1)


    // true - 0x01; false - 0xFF
    val deletePairedDevicesValue: UByte
        get() = if (deletePairedDevices) 0x01u else 0xFFu

    // 0x00 and 0xFF are swapped, anything else is passed through
    val chargingLedValue: UByte
        get() = when (this.chargingLedState) {
            0.toByte() -> 0xFFu
            (-1).toByte() -> 0x00u
            // leave any other value as is
            else -> this.chargingLedState?.toUByte() ?: 0xFFu
        }

    // 0xFF if not set
    val mmcFromHidValue: UByte
        get() = when (mmcFromHid) {
            true -> 0x01u
            false -> 0x00u
            null -> 0xFFu
        }


    // 0xFE if not set
    val wirelessChargingValue: UByte
        get() = when (wirelessChargingType) {
            null -> 0xFEu
            WirelessChargingType.WIRELESS_CHARGING_OFF -> 0x00u
            WirelessChargingType.WIRELESS_CHARGING_SPEED_DEPENDENT -> 0x01u
            WirelessChargingType.WIRELESS_CHARGING_MIN_POWER -> 0x02u
            WirelessChargingType.WIRELESS_CHARGING_MAX_POWER -> 0xFFu
        }

    // 0xFE if not set, 0x01 - charging LED on, 0x00 or any other value - charging LED off
    val chargingLedEnabledValue: UByte
        get() = when (chargingLedState) {
            null -> 0xFEu
            (-1).toByte() -> 0x01u
            0.toByte() -> 0x00u
            // treat all other values as off
            else -> 0x00u
        }

    // 0xFE if not set
    val isHidAvailableValue: UByte
        get() = when (isHidAvailable) {
            true -> 0x01u
            false -> 0x00u
            null -> 0xFEu

        }

    /**
     * Writes the set values into a copy of [input], or of the default values if [input] is null.
     */
    fun toPacket(input: ByteArray?): ByteArray {
        // Works on a copy, so neither the caller's array nor the defaults are changed. An input
        // shorter than six bytes throws on write, and extra bytes pass through.
        val bytes = (input ?: defaultValues).copyOf()
        return bytes.also {
            // Byte 0 is always written, so false gives 0xFF.
            it[0] = deletePairedDevicesValue.toByte()
            if (chargingLedState != null) {
                // Bytes 1 and 2 both come from chargingLedState. For example, -1 gives 0x01 and
                // 0x00, and 0 gives 0x00 and 0xFF.
                it[1] = chargingLedEnabledValue.toByte()
            }
            if (chargingLedState != null) {
                it[2] = chargingLedValue.toByte()
            }
            if (wirelessChargingType != null) {
                it[3] = wirelessChargingValue.toByte()
            }
            if (isHidAvailable != null) {
                it[4] = isHidAvailableValue.toByte()
            }
            if (mmcFromHid != null) {
                it[5] = mmcFromHidValue.toByte()
            }
        }
    }

    override fun toString(): String {
        return "[deletePairedDevices=$deletePairedDevices, chargingLedState=$chargingLedState, " +
                "wirelessChargingType=$wirelessChargingType, isHidAvailable=$isHidAvailable]"
    }


    /**
     * The fragment stores these names as strings, so renaming a constant changes the value it
     * stores.
     */
    enum class WirelessChargingType {
        /**
         * all wireless charging off
         */
        WIRELESS_CHARGING_OFF,

        /**
         * depends on speed
         */
        WIRELESS_CHARGING_SPEED_DEPENDENT,

        /**
         * minimum power charging
         */
        WIRELESS_CHARGING_MIN_POWER,

        /**
         * maximum power charging
         */
        WIRELESS_CHARGING_MAX_POWER
    }
}
