package com.torvatec.connride.feature.jacket.model.ble.communication

/**
 * A switch-press packet from the jacket: byte 0 names the switch pressed briefly, byte 1 the
 * switch held long, each as a [SwitchPress] ordinal. The jacket sends it on its command
 * characteristic, where [JacketBleModel] tells it from a command response by its size.
 */
data class JacketPacket(val press: SwitchPress, val longPress: SwitchPress) {

    fun isMechanicalPress() = press == SwitchPress.MECHANICAL || press == SwitchPress.BOTH
    fun isCapacitivePress() = press == SwitchPress.CAPACITIVE || press == SwitchPress.BOTH
    fun isMechanicalLongPress() = longPress == SwitchPress.MECHANICAL || longPress == SwitchPress.BOTH
    fun isCapacitiveLongPress() = longPress == SwitchPress.CAPACITIVE || longPress == SwitchPress.BOTH

    companion object {
        const val SIZE = 2

        fun parse(bytes: ByteArray) = JacketPacket(
            SwitchPress.fromOrdinal(bytes.getOrNull(0)?.toInt() ?: 0),
            SwitchPress.fromOrdinal(bytes.getOrNull(1)?.toInt() ?: 0)
        )
    }
}
