/*
 * Encodes the payloads that are more than a plain byte copy: a Bluetooth address (six bytes), the
 * intercom paired-device list (type and address of each slot) and the FM radio presets (ten
 * frequencies of two bytes, big-endian, unused presets zero).
 */
package com.torvatec.connride.lib.comheadset.communication

import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandSize
import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetResponseIndexes

class PayloadEncoder {

    /** "AA:BB:CC:DD:EE:FF" or "AABBCCDDEEFF"; a malformed address gives six zero bytes. */
    fun encodeAddress(bdAddress: String): ByteArray {
        val hex = bdAddress.replace(":", "")
        val size = ComHeadsetCommandSize.BLUETOOTH_DEVICE_BD_ADDRESS_LENGTH
        if (hex.length != size * 2 || hex.any { Character.digit(it, 16) < 0 }) return ByteArray(size)
        return ByteArray(size) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }

    fun encodeIntercomDevices(devices: List<IntercomDevice>): ByteArray =
        devices.fold(ByteArray(0)) { bytes, device -> bytes + device.intercomType.ordinal.toByte() + encodeAddress(device.bdAddress) }

    fun encodeFmRadioPresets(presets: List<FMRadioPreset>): ByteArray {
        val size = ComHeadsetCommandSize.SIZE_CONFIGURATION_FMRADIO_PRESET
        val bytes = ByteArray(ComHeadsetResponseIndexes.COUNT_FMRADIO_PRESETS * size)
        presets.take(ComHeadsetResponseIndexes.COUNT_FMRADIO_PRESETS).forEachIndexed { index, preset ->
            bytes[index * size] = (preset.frequency shr 8).toByte()
            bytes[index * size + 1] = preset.frequency.toByte()
        }
        return bytes
    }
}

/** A stored FM radio station, its frequency in units of 10 kHz (e.g. 10170 for 101.7 MHz). */
data class FMRadioPreset(val frequency: Int)
