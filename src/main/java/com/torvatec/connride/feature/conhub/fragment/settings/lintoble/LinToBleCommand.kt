package com.torvatec.connride.feature.conhub.fragment.settings.lintoble

/**
 * A one-shot command for the LIN2BLE gateway; the cradle's developer page sets one of them. Its
 * number is its place here: reset 1, read 2, write 3, ping 4, version 5, option6 to option12 6 to 12.
 */
class LinToBleCommand(
    val reset: Boolean = false,
    val read: Boolean = false,
    val write: Boolean = false,
    val ping: Boolean = false,
    val version: Boolean = false,
    val option6: Boolean = false,
    val option7: Boolean = false,
    val option8: Boolean = false,
    val option9: Boolean = false,
    val option10: Boolean = false,
    val option11: Boolean = false,
    val option12: Boolean = false
) {
    /** The first command set, by its number, in byte 0 of the gateway's packet; nothing else is set. */
    fun toPacket(): ByteArray {
        val index = listOf(reset, read, write, ping, version, option6, option7, option8, option9, option10, option11, option12)
            .indexOf(true)
        return LinToBleSettings().toPacket(if (index < 0) LinToBleSettings.NOT_SET else index + 1)
    }
}
