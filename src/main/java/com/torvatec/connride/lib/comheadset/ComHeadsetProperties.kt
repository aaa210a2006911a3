/*
 * What the app knows of the headset's state, replaced as a whole on each change. The basic
 * configuration is kept as the block the headset reported, so that a changed setting is sent back
 * with every other byte as it was.
 */
package com.torvatec.connride.lib.comheadset

import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandSize
import com.torvatec.connride.lib.comheadset.constants.status.AudioDuckingLevel
import com.torvatec.connride.lib.comheadset.constants.status.AudioEqualizerType
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneGainLevel
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneSensitivityLevel
import com.torvatec.connride.lib.comheadset.constants.status.SmartVolumeControl

data class ComHeadsetProperties(val basicConfiguration: BasicConfiguration? = null) {

    /**
     * The settings of the basic configuration block (22 bytes): ducking level (byte 0), equalizer
     * (1), microphone sensitivity (2), microphone gain (3) and smart volume control (4); the other
     * bytes are kept from [block].
     */
    data class BasicConfiguration(
        val audioDuckingLevel: AudioDuckingLevel = AudioDuckingLevel.MEDIUM,
        val audioEqualizerType: AudioEqualizerType = AudioEqualizerType.OFF,
        val microphoneSensitivityLevel: MicrophoneSensitivityLevel = MicrophoneSensitivityLevel.MEDIUM,
        val microphoneGainLevel: MicrophoneGainLevel = MicrophoneGainLevel.MEDIUM,
        val smartVolumeControl: SmartVolumeControl = SmartVolumeControl.DISABLE,
        val block: List<Byte> = List(ComHeadsetCommandSize.SIZE_CONFIGURATION_BASIC_CONFIGURATION) { 0 }
    ) {
        fun toBytes(): ByteArray = block.toByteArray().also {
            it[0] = audioDuckingLevel.value.toByte()
            it[1] = audioEqualizerType.ordinal.toByte()
            it[2] = microphoneSensitivityLevel.level.toByte()
            it[3] = microphoneGainLevel.value.toByte()
            it[4] = smartVolumeControl.value.toByte()
        }
    }

    /** The volume of each audio source, in the order the headset takes them. */
    data class VolumeLevels(
        val phone: Int = 0,
        val music: Int = 0,
        val mix: Int = 0,
        val intercom: Int = 0,
        val fmRadio: Int = 0,
        val aux: Int = 0,
        val ambient: Int = 0,
        val navigationPromptLevel: Int = 0
    )
}
