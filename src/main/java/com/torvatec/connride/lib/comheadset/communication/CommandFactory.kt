/*
 * Frames a command for the headset: start byte, protocol version, single-command flag, payload
 * length, the two-byte command id and the payload (ComHeadsetResponseIndexes names the positions).
 * A command whose id is not known (not two bytes) or whose payload does not fit its length byte
 * gives null, and nothing is sent for it.
 */
package com.torvatec.connride.lib.comheadset.communication

import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandAttributes
import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandTypes

object CommandFactory {

    /** The command with its own fixed payload (the get/set or on/off byte), if it has one. */
    fun commandFor(commandType: ComHeadsetCommandTypes): Pair<ComHeadsetCommandTypes, ByteArray?>? =
        commandWithPayload(commandType, commandType.initPayload)

    /** The command with the given payload, sent as it is. */
    fun commandWithPayload(commandType: ComHeadsetCommandTypes, payload: ByteArray?): Pair<ComHeadsetCommandTypes, ByteArray?>? {
        val body = payload ?: ByteArray(0)
        if (commandType.id.size != 2 || body.size > 0xFF) return null
        val header = byteArrayOf(
            ComHeadsetCommandAttributes.START_BYTE,
            ComHeadsetCommandAttributes.VERSION_BYTE,
            ComHeadsetCommandAttributes.SINGLE_COMMAND_FLAG,
            body.size.toByte()
        )
        return commandType to header + commandType.id + body
    }
}
