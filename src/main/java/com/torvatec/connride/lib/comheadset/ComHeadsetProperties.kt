/*
 * What the app knows of the headset's state, replaced as a whole on each change. The basic
 * configuration is kept as the block the headset reported, so that a changed setting is sent back
 * with every other byte as it was.
 */
package com.torvatec.connride.lib.comheadset

import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandSize
import com.torvatec.connride.lib.comheadset.communication.FMRadioPreset
import com.torvatec.connride.lib.comheadset.constants.status.AudioDuckingLevel
import com.torvatec.connride.lib.comheadset.constants.status.AudioSourceStatus
import com.torvatec.connride.lib.comheadset.constants.status.AudioEqualizerType
import com.torvatec.connride.lib.comheadset.constants.status.ComHeadsetLanguageType
import com.torvatec.connride.lib.comheadset.constants.status.MeshChannel
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomMicStatus
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomMode
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneGainLevel
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneSensitivityLevel
import com.torvatec.connride.lib.comheadset.constants.status.MusicSharingInvitationStatus
import com.torvatec.connride.lib.comheadset.constants.status.OtaResumePoint
import com.torvatec.connride.lib.comheadset.constants.status.OtaState
import com.torvatec.connride.lib.comheadset.constants.status.OtaStatus
import com.torvatec.connride.lib.comheadset.constants.status.OtaStep
import com.torvatec.connride.lib.comheadset.constants.status.RadioStatus
import com.torvatec.connride.lib.comheadset.constants.status.SmartVolumeControl
import java.time.LocalDateTime

data class ComHeadsetProperties(
    val basicConfiguration: BasicConfiguration? = null,
    val pairedDevices: List<BluetoothIntercomProperties.PairedDevice> = emptyList(),
    val otaProperties: OtaProperties = OtaProperties(),
    // What the developer page shows of the headset; no answer that the app parses fills these yet.
    val batteryLevel: Int = 0,
    val talkTime: Int = 0,
    val volumeLevels: VolumeLevels = VolumeLevels(),
    val maxVolumeLevels: VolumeLevels = VolumeLevels(),
    val fmRadio: FmRadio? = null,
    val fmRadioConfiguration: List<FMRadioPreset> = emptyList(),
    val musicPlayer: MusicPlayer? = null,
    val meshStatus: MeshStatus? = null,
    val deviceName: String? = null,
    val userName: String? = null,
    val bdAddress: String? = null,
    // The address the headset reports it connects to by itself; blank until it reports one.
    val autoConnectAddress: String = "",
    val serialNumber: String? = null,
    val firmwareVersion: String? = null,
    val productInfo: ProductInfo? = null,
    val deviceStatus: DeviceStatus? = null,
    val connectionInfo: ConnectionInfo? = null,
    val meshInfo: MeshInfo? = null,
    val profileInfo: ProfileInfo? = null,
    val musicSharingEnabled: Boolean = false,
    val musicSharingInvitationUserName: String = "",
    val musicSharingInvitationStatus: MusicSharingInvitationStatus = MusicSharingInvitationStatus.NONE,
    val lastReceivedBytes: ByteArray? = null,
    val lastReceivedTime: LocalDateTime? = null,
    val productId: String? = null,
    val volumeLevel: VolumeLevels? = null,
    val supportedAudioSources: AudioSources? = null,
    val activeAudioSources: AudioSources? = null,
    val supportedControlCommands: ControlCommands? = null,
    val availableControlCommands: ControlCommands? = null,
    val basicConfigurations: BasicConfigurations? = null,
    val definedBasicConfigurations: BasicConfigurations? = null,
    val generalStatus: GeneralStatus? = null,
    val meshIntercomStatus: MeshIntercomStatus? = null,
    val fmRadioStatus: FmRadioStatus? = null,
    val bluetoothIntercom: BluetoothIntercom? = null,
    val device: Device = Device()
) {

    /** The firmware update's part, as the update's view model reads it. */
    val ota: OtaProperties get() = otaProperties

    /** The headset itself: the language it speaks its prompts in. */
    data class Device(val language: ComHeadsetLanguageType = ComHeadsetLanguageType.ENGLISH)

    /** A firmware version; as text "major.minor.patch", the form the version checks take. */
    data class FirmwareVersion(val major: Int, val minor: Int, val patch: Int, val build: Int) {
        override fun toString() = "$major.$minor.$patch"
    }

    /** The intercom slots as the model and its screens watch them. */
    fun toOtaStatus() = BluetoothIntercomProperties(pairedDevices)

    val otaStatus: BluetoothIntercomProperties get() = toOtaStatus()

    data class FmRadio(val frequency: Int = 0, val radioStatus: RadioStatus = RadioStatus.OFF)

    data class MusicPlayer(val audioSourceStatus: AudioSourceStatus = AudioSourceStatus.OFF)

    data class MeshStatus(
        val meshIntercomStatus: com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomStatus =
            com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomStatus.OFF,
        val meshChannel: MeshChannel? = null,
        val micStatus: MeshIntercomMicStatus = MeshIntercomMicStatus.OFF,
        val mode: MeshIntercomMode = MeshIntercomMode.OPEN
    )

    /** Reports of the headset that the developer page prints as they are. */
    class ProductInfo
    class DeviceStatus
    class ConnectionInfo
    class MeshInfo
    class ProfileInfo
    class AudioSources
    /** The commands the headset offers now: whether its mesh is active, and two command flags. */
    class ControlCommands(val meshActive: Boolean = false, val flagA: Boolean = false, val flagB: Boolean = false)
    class BasicConfigurations
    /** Whether the headset's settings are enabled, and whether it is busy. */
    class GeneralStatus(val enabled: Boolean = false, val busy: Boolean = false)
    class MeshIntercomStatus
    class FmRadioStatus
    class BluetoothIntercom(val status: Status? = null) {
        class Status
    }

    /**
     * A firmware update: the app's record (its state, whether an upload runs, the request to start
     * one) and what the headset reports of it (its firmware version, the answer to the last request,
     * whether its update session is active, the step reached or the point to resume from, and the
     * offset, chunk size and number of chunks it asks for next).
     */
    data class OtaProperties(
        val otaState: OtaState = OtaState.OTA_IDLE,
        val isOtaUploadInProgress: Boolean = false,
        val sendOtaRequest: Boolean = false,
        val languageType: ComHeadsetLanguageType = ComHeadsetLanguageType.ENGLISH,
        val version: String = "",
        val status: OtaStatus = OtaStatus.IN_PROCESSING,
        val isActive: Boolean = false,
        val otaStep: OtaStep = OtaStep.OTA_CONNECT,
        val otaResumePoint: OtaResumePoint = OtaResumePoint.START,
        val offset: Int = 0,
        val blockSize: Int = 0,
        val windowSize: Int = 0
    )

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
        companion object {
            /** The settings read from a reported block; values out of range take each setting's fallback. */
            fun fromBytes(bytes: ByteArray) = BasicConfiguration(
                audioDuckingLevel = AudioDuckingLevel.fromVolume(bytes[0].toInt()),
                audioEqualizerType = AudioEqualizerType.entries.getOrElse(bytes[1].toInt()) { AudioEqualizerType.OFF },
                microphoneSensitivityLevel = MicrophoneSensitivityLevel.fromLevel(bytes[2].toInt()),
                microphoneGainLevel = MicrophoneGainLevel.fromGainValue(bytes[3].toInt()),
                smartVolumeControl = SmartVolumeControl.entries.firstOrNull { it.value == bytes[4].toInt() } ?: SmartVolumeControl.DISABLE,
                block = bytes.toList()
            )
        }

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
