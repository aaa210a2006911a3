package com.torvatec.connride.feature.conhub.fragment.settings.lintoble

/**
 * The LIN2BLE gateway's switches, as the cradle's developer page sends them; a null field is not
 * set. Sent in the cradle's six-byte command packet form (see [toPacket]).
 */
class LinToBleSettings(
    val allOn: Boolean? = null,
    val allOff: Boolean? = null,
    val firstSwitch: Boolean? = null,
    val secondSwitch: Boolean? = null
) {
    /**
     * Byte 0 the one-shot command's number ([LinToBleCommand]; 0 stops), bytes 1 to 4 all on, all
     * off, the first and the second switch (0x01 on, 0x00 off); 0xFE where nothing is set, as in the
     * cradle's packet, and byte 5 is never set.
     */
    fun toPacket(command: Int = NOT_SET): ByteArray =
        byteArrayOf(command.toByte(), value(allOn), value(allOff), value(firstSwitch), value(secondSwitch), NOT_SET.toByte())

    private fun value(on: Boolean?): Byte = when (on) {
        true -> 0x01
        false -> 0x00
        null -> NOT_SET.toByte()
    }

    companion object {
        const val NOT_SET = 0xFE
    }
}
