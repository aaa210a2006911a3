/*
 * Reads a message from the headset, framed as the commands are (start byte, version, flag, payload
 * length, command id, payload), into a new copy of the headset's properties. A configuration answer
 * carries the get/set byte and then its data: the basic configuration block, or the intercom slots
 * (type and address of each). A user-name notification carries an address and the name of that
 * paired device. Every message answers the command in flight, so the queue is told to go on.
 */
package com.torvatec.connride.lib.comheadset.communication

import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandAttributes
import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandResponseEncodingType
import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandSize
import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandTypes
import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetResponseIndexes
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import com.torvatec.connride.lib.comheadset.BluetoothIntercomProperties
import com.torvatec.connride.lib.comheadset.constants.status.IntercomType

object InfoMessageParser {

    private const val SLOT_SIZE = 1 + ComHeadsetCommandSize.BLUETOOTH_DEVICE_BD_ADDRESS_LENGTH

    /** The updated properties and the type of the message, null for a message that is not understood. */
    fun parse(
        message: ByteArray,
        properties: ComHeadsetProperties,
        processNextCommand: () -> Unit
    ): Pair<ComHeadsetProperties, ComHeadsetCommandTypes?> {
        if (message.size < ComHeadsetResponseIndexes.COMMAND_INDEX_PAYLOAD ||
            message[ComHeadsetResponseIndexes.COMMAND_INDEX_START] != ComHeadsetCommandAttributes.START_BYTE
        ) {
            return properties to null
        }
        processNextCommand()
        val start = ComHeadsetResponseIndexes.COMMAND_INDEX_PAYLOAD
        val length = message[ComHeadsetResponseIndexes.COMMAND_INDEX_PAYLOAD_LENGTH].toInt() and 0xFF
        val payload = message.copyOfRange(start, minOf(message.size, start + length))
        val id = ComHeadsetResponseIndexes.COMMAND_INDEX_COMMAND_ID
        // GET and SET share an id; the first of them names the answer
        val type = ComHeadsetCommandTypes.entries.firstOrNull {
            it.id.size == 2 && it.id[0] == message[id] && it.id[1] == message[id + 1]
        } ?: return properties to null
        val data = payload.drop(1).toByteArray()
        val updated = when (type) {
            ComHeadsetCommandTypes.GET_BASIC_CONFIGURATION ->
                if (data.size < ComHeadsetCommandSize.SIZE_CONFIGURATION_BASIC_CONFIGURATION) properties
                else properties.copy(
                    basicConfiguration = ComHeadsetProperties.BasicConfiguration.fromBytes(
                        data.copyOf(ComHeadsetCommandSize.SIZE_CONFIGURATION_BASIC_CONFIGURATION)
                    )
                )
            ComHeadsetCommandTypes.GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES ->
                properties.copy(pairedDevices = data.toList().chunked(SLOT_SIZE).filter { it.size == SLOT_SIZE }.map { slot ->
                    val address = formatAddress(slot.drop(1))
                    BluetoothIntercomProperties.PairedDevice(
                        name = properties.pairedDevices.firstOrNull { it.bdAddress == address }?.name,
                        bdAddress = address,
                        intercomType = IntercomType.fromTypeIndex(slot[0].toInt())
                    )
                })
            ComHeadsetCommandTypes.NOTIFY_ID_USER_NAME_WITH_BD_ADDRESS -> {
                val addressLength = ComHeadsetCommandSize.BLUETOOTH_DEVICE_BD_ADDRESS_LENGTH
                if (payload.size < addressLength) properties
                else {
                    val address = formatAddress(payload.take(addressLength))
                    val name = String(payload.drop(addressLength).take(ComHeadsetCommandSize.MAX_SIZE_NOTIFICATION_USER_NAME).toByteArray(),
                        ComHeadsetCommandResponseEncodingType.CHARSET_ENCODING_NAME).trimEnd('\u0000')
                    properties.copy(pairedDevices = properties.pairedDevices.map {
                        if (it.bdAddress == address) it.copy(name = name) else it
                    })
                }
            }
            else -> properties
        }
        return updated to type
    }

    private fun formatAddress(bytes: List<Byte>) = bytes.joinToString(":") { String.format("%02X", it.toInt() and 0xFF) }
}
