/*
 * Builds command frames for a communication headset and hands each one to one of two abstract
 * transport hooks. Each public method picks a ComHeadsetCommandTypes value and either sends it
 * bare through CommandFactory.commandFor or attaches a payload built here, which may be
 * fixed-width zero-padded bytes, enum ids or ordinals, encoder output, or a re-encoded basic
 * configuration. The resulting pair goes to sendRequest, or to sendDataRequest for OTA data
 * chunks. Basic-configuration settings are changed by reading the latest value from
 * getConfigurationFlow, copying it with one field replaced and sending the whole structure back.
 * The class is its own coroutine scope on the IO dispatcher, which only queryAllCommands uses, to
 * send a delayed batch of polls.
 */
package com.torvatec.connride.lib.comheadset.communication

import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties.BasicConfiguration
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties.VolumeLevels
import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandResponseEncodingType
import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandTypes
import com.torvatec.connride.lib.comheadset.constants.status.AudioDuckingLevel
import com.torvatec.connride.lib.comheadset.constants.status.AudioEqualizerType
import com.torvatec.connride.lib.comheadset.constants.status.IntercomIndex
import com.torvatec.connride.lib.comheadset.constants.status.MeshChannel
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneGainLevel
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneSensitivityLevel
import com.torvatec.connride.lib.comheadset.constants.status.OtaFirmwareType
import com.torvatec.connride.lib.comheadset.constants.status.OtaHostType
import com.torvatec.connride.lib.comheadset.constants.status.SmartVolumeControl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Subclasses supply the transport (sendRequest, sendDataRequest) and the current headset state
 * (getConfigurationFlow). Every method here builds a payload, dispatches it and returns without a
 * result or any wait for a reply. Nothing here keeps state between calls, so for multi-step flows
 * such as OTA the order of calls is entirely up to the caller.
 */
abstract class ComCommandCalls: CoroutineScope {

    /**
     * One encoder instance serves the payloads that need more than a plain byte copy: the
     * Bluetooth address, the intercom paired-device list and the FM radio presets.
     */
    private val encoder = PayloadEncoder()

    /**
     * Receives every command except OTA data chunks. The pair is nullable, so most methods forward
     * the factory result unchecked, and what happens on null is up to the implementation.
     */
    abstract fun sendRequest(request: Pair<ComHeadsetCommandTypes, ByteArray?>?)

    /**
     * Receives only the frames built by otaSendDataRequest, so an implementation can route
     * firmware data apart from ordinary commands.
     */
    abstract fun sendDataRequest(request: Pair<ComHeadsetCommandTypes, ByteArray?>?)

    /**
     * CoroutineScope adds its own Job when the given context has none, so every coroutine launched
     * from this object shares that Job and runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Delegating to the private scope makes a bare launch inside this class run there.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    companion object

    /**
     * Bare-command helper used only by queryAllCommands. Unlike the public methods, it writes no
     * log line.
     */
    private fun sendCommand(commandType: ComHeadsetCommandTypes) {
        sendRequest(CommandFactory.commandFor(commandType))
    }

    open fun pollFirmwareVersion() {
        // Sends without a log line, as getConfigurationInfo also does.
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_FIRMWARE_VERSION))
    }

    open fun getFmRadioConfiguration() {
        CommandLogger.logger.info("getFmRadioConfiguration: Sending getFmRadioConfiguration command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.GET_FMRADIO_CONFIGURATION))
    }

    open fun getGeneralStatus() {
        CommandLogger.logger.info("getGeneralStatus: Sending getGeneralStatus command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_GENERAL_STATUS))
    }

    open fun getMaxVolumeLevels(){
        CommandLogger.logger.info("getMaxVolumeLevels: Sending getMaxVolumeLevels command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_MAX_VOLUMES))
    }

    open fun getMeshIntercomStatus() {
        CommandLogger.logger.info("getMeshIntercomStatus: Sending getMeshIntercomStatus command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_STATUS_OF_MESH_INTERCOM))
    }

    open fun getMeshReachOut() {
        CommandLogger.logger.info("getMeshReachOut: Getting Mesh Reach Out")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_MESH_REACH_OUT))
    }

    open fun getProductID() {
        CommandLogger.logger.info("getProductID: Polling Product ID")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_PRODUCT_ID))
    }

    open fun getSupportedAudioSources() {
        CommandLogger.logger.info("getSupportedAudioSources: Sending getSupportedAudioSources command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_SUPPORTED_AUDIO_SOURCES))
    }

    open fun getSupportedControlCommands() {
        CommandLogger.logger.info("getSupportedControlCommands: Sending getSupportedControlCommands command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_SUPPORTED_CONTROL_COMMANDS))
    }

    open fun getUserName() {
        CommandLogger.logger.info("getUserName: sending command to get user name")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.GET_USER_NAME))
    }

    open fun getUsernameWithBDAddress(bdAddress: String) {
        CommandLogger.logger.info("getUsernameWithBDAddress: Sending getUsernameWithBDAddress command for bdAddress: $bdAddress")
        // The string-to-bytes conversion and its expected address format are left to
        // PayloadEncoder.encodeAddress.
        sendRequest(
            CommandFactory.commandWithPayload(
                commandType = ComHeadsetCommandTypes.CONTROL_GET_USER_NAME_WITH_BD_ADDRESS,
                payload = encoder.encodeAddress(bdAddress)
            )
        )
    }

    open fun inviteMeshIntercomMusicSharing() {
        CommandLogger.logger.info("inviteMeshIntercomMusicSharing: Inviting Mesh Intercom Music Sharing")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_INVITE_MESH_INTERCOM_MUSIC_SHARING))
    }

    open fun muteMeshIntercom() {
        CommandLogger.logger.info("muteMeshIntercom: Sending muteMeshIntercom command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_MUTE_MESH_INTERCOM_MIC))
    }

    open fun otaSendApplyRequest() {
        CommandLogger.logger.info("otaSendApplyRequest: Sending otaSendApplyRequest command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_OTA_APPLY))
    }

    open fun otaSendConnectRequest(fileIdentifier: ByteArray) {
        CommandLogger.logger.info("otaSendConnectRequest: called with fileIdentifier: ${fileIdentifier.contentToString()}")
        // The payload is fixed at four bytes. A shorter identifier is padded with trailing zeros,
        // so [a, b] becomes [a, b, 0, 0]. An identifier longer than four bytes makes copyInto
        // throw IndexOutOfBoundsException before anything is sent.
        sendRequest(
            CommandFactory.commandWithPayload(
                commandType= ComHeadsetCommandTypes.CONTROL_OTA_CONNECT,
                payload= fileIdentifier.copyInto(ByteArray(4))
            )
        )
    }

    /**
     * The chunk is sent as given, with no size limit applied here. The log line prints the entire
     * chunk.
     */
    open fun otaSendDataRequest(data: ByteArray) {
        CommandLogger.logger.info("otaSendDataRequest: Sending otaSendDataRequest command with data: ${data.contentToString()}")
        sendDataRequest(
            CommandFactory.commandWithPayload(
                commandType= ComHeadsetCommandTypes.CONTROL_OTA_DATA,
                payload= data
            )
        )
    }

    open fun otaSendStartRequest(hostType: OtaHostType, firmwareType: OtaFirmwareType) {
        CommandLogger.logger.info("otaSendStartRequest: Sending otaSendStartRequest command with hostType: $hostType and firmwareType: ${firmwareType}")
        // Two-byte payload in fixed order: the host type id at index 0 and the firmware type id at
        // index 1.
        sendRequest(
            CommandFactory.commandWithPayload(
                commandType = ComHeadsetCommandTypes.CONTROL_OTA_START,
                payload = byteArrayOf(
                    hostType.id,
                    firmwareType.id
                )
            )
        )
    }

    open fun otaSendVerifyRequest() {
        CommandLogger.logger.info("otaSendVerifyRequest: Sending otaSendVerifyRequest command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_OTA_VERIFY))
    }

    open fun playMusic() {
        CommandLogger.logger.info("playMusic: sending command to turn music on")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_TURN_MUSIC_ON))
    }

    /**
     * Returns at once. The launched coroutine waits 300 ms and then sends ten bare polls back to
     * back in the listed order, each without waiting for a reply. If the scope's Job is cancelled
     * during the delay, none of them is sent.
     */
    open fun queryAllCommands() {
        launch {
            delay(300)
            sendCommand(ComHeadsetCommandTypes.POLL_FIRMWARE_VERSION)
            sendCommand(ComHeadsetCommandTypes.GET_BASIC_CONFIGURATION)
            sendCommand(ComHeadsetCommandTypes.POLL_STATUS_OF_MESH_INTERCOM)
            sendCommand(ComHeadsetCommandTypes.POLL_SUPPORTED_CONTROL_COMMANDS)
            sendCommand(ComHeadsetCommandTypes.GET_DEVICE_NAME)
            sendCommand(ComHeadsetCommandTypes.GET_USER_NAME)
            sendCommand(ComHeadsetCommandTypes.POLL_PRODUCT_ID)
            sendCommand(ComHeadsetCommandTypes.POLL_BD_ADDRESS)
            sendCommand(ComHeadsetCommandTypes.POLL_BATTERY_LEVEL)
            sendCommand(ComHeadsetCommandTypes.POLL_GENERAL_STATUS)
        }
    }

    open fun rejectInvitationOfMusicSharing() {
        CommandLogger.logger.info("rejectInvitationOfMusicSharing: Rejecting Invitation of Mesh Intercom Music Sharing")
        // Accepting and rejecting an invitation are separate command types with no payload, not
        // one command carrying a flag.
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_RESPOND_MESH_INTERCOM_MUSIC_SHARING_REJECT))
    }

    open fun resetMeshIntercom() {
        CommandLogger.logger.info("resetMeshIntercom: Resetting Mesh Intercom")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_RESET_MESH_INTERCOM))
    }

    open fun scanBluetoothIntercomDevices() {
        CommandLogger.logger.info("scanBluetoothIntercomDevices: Sending scanBluetoothIntercomDevices command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_SCAN_BLUETOOTH_INTERCOM_DEVICES))
    }

    open fun seekBackwardFMRadio() {
        CommandLogger.logger.info("seekBackwardFMRadio: Sending seekBackwardFMRadio command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_SEEK_BACKWARD_FMRADIO))
    }

    open fun seekForwardFMRadio() {
        CommandLogger.logger.info("seekForwardFMRadio: Sending seekForwardFMRadio command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_SEEK_FORWARD_FMRADIO))
    }

    open fun acceptInvitationOfMusicSharing() {
        CommandLogger.logger.info("acceptInvitationOfMusicSharing: Accepting Invitation of Mesh Intercom Music Sharing")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_RESPOND_MESH_INTERCOM_MUSIC_SHARING_ACCEPT))
    }

    open fun cancelMeshIntercomGrouping() {
        CommandLogger.logger.info("cancelMeshIntercomGrouping: Cancelling Mesh Intercom Grouping")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_CANCEL_MESH_INTERCOM_GROUPING))
    }

    /**
     * Source of the cached headset properties. The basic-configuration setters read its value at
     * call time and send nothing when the flow, its value or its basicConfiguration is null; in
     * that case only the opening log line appears.
     */
    abstract fun getConfigurationFlow(): StateFlow<ComHeadsetProperties?>?

    open fun setAudioDuckingLevel(level: AudioDuckingLevel) {
        CommandLogger.logger.info("setAudioDuckingLevel: Setting audio ducking level to $level")
        // This is a read-modify-write. copy keeps every other field of the cached configuration,
        // so if the cache is stale, the untouched settings are written back with their stale
        // values.
        val basicConfig = getConfigurationFlow()?.value?.basicConfiguration
        // Each step is null-checked, so if toBytes gives no payload or the factory gives no
        // command, sendRequest is never called.
        basicConfig?.copy(audioDuckingLevel = level)?.let { newBasicConfig ->
            newBasicConfig.toBytes()?.let { payload ->
                CommandFactory.commandWithPayload(ComHeadsetCommandTypes.SET_BASIC_CONFIGURATION , payload)?.let {
                    sendRequest(it)
                }
            }
        }
    }

    open fun changeAudioEqualizer(audioEqualizerType: AudioEqualizerType) {
        CommandLogger.logger.info("changeAudioEqualizer: Changing audio equalizer to $audioEqualizerType")
        val basicConfig = getConfigurationFlow()?.value?.basicConfiguration
        // Goes through sendBasicConfiguration, which skips the null checks that
        // setAudioDuckingLevel makes on the payload and the command.
        basicConfig?.copy(audioEqualizerType = audioEqualizerType)?.let { newBasicConfig ->
            sendBasicConfiguration(newBasicConfig)
        }
    }

    /**
     * Sends any BasicConfiguration as a full SET_BASIC_CONFIGURATION. Whatever commandWithPayload
     * returns, null included, is passed straight to sendRequest. Without a configuration (none
     * reported yet) nothing is sent.
     */
    open fun sendBasicConfiguration(basicConfiguration: BasicConfiguration?) {
        basicConfiguration ?: return
        sendRequest(CommandFactory.commandWithPayload(
            commandType = ComHeadsetCommandTypes.SET_BASIC_CONFIGURATION,
            payload = basicConfiguration.toBytes()
        ))
    }

    open fun changeMicrophoneSensitivity(sensitivityLevel: MicrophoneSensitivityLevel) {
        CommandLogger.logger.info("changeMicrophoneSensitivity: Changing microphone sensitivity to $sensitivityLevel")
        // Same read-copy-send path as setAudioDuckingLevel, replacing only the microphone
        // sensitivity level.
        val basicConfig = getConfigurationFlow()?.value?.basicConfiguration
        basicConfig?.copy(microphoneSensitivityLevel = sensitivityLevel)?.let { newBasicConfig ->
            newBasicConfig.toBytes()?.let { payload ->
                CommandFactory.commandWithPayload(ComHeadsetCommandTypes.SET_BASIC_CONFIGURATION , payload)?.let {
                    sendRequest(it)
                }
            }
        }
    }

    open fun setBluetoothIntercomPairedDevices(intercomPairedDeviceList: List<IntercomDevice>) {
        CommandLogger.logger.info("setBluetoothIntercomPairedDevices: called with list size: ${intercomPairedDeviceList.size}")
        // An empty list is still sent, carrying whatever encodeIntercomDevices produces when there
        // are no devices.
        val payload = encoder.encodeIntercomDevices(intercomPairedDeviceList)
        sendRequest(CommandFactory.commandWithPayload(
            commandType = ComHeadsetCommandTypes.SET_BLUETOOTH_INTERCOM_PAIRED_DEVICES,
            payload = payload
        ))
    }

    open fun changeModeMeshIntercom() {
        CommandLogger.logger.info("changeModeMeshIntercom: Sending changeModeMeshIntercom command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_CHANGE_MESH_INTERCOM_MODE))
    }

    open fun setChannelOpenMeshIntercom(channel: MeshChannel) {
        CommandLogger.logger.info("setChannelOpenMeshIntercom: Setting Mesh Intercom Channel to ${channel.name}")
        // The wire value is the enum ordinal, so the declaration order of MeshChannel decides what
        // the headset receives: the first constant is sent as 0, the third as 2. Reordering the
        // constants changes the channel that gets opened.
        sendRequest(CommandFactory.commandWithPayload(
            commandType = ComHeadsetCommandTypes.CONTROL_SET_MESH_INTERCOM_OPEN_MESH_CHANNEL,
            payload = byteArrayOf(channel.ordinal.toByte())
        ))
    }

    open fun changeMusicBackward() {
        CommandLogger.logger.info("changeMusicBackward: Sending changeMusicBackward command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_TRACK_BACKWARD))
    }

    /**
     * A null argument sends nothing and only logs a warning.
     */
    open fun setCurrentVolumeLevel(volumeLevels: VolumeLevels?) {
        volumeLevels?.let{
            CommandLogger.logger.info("setCurrentVolumeLevel: Setting current volume levels: $it")
            // The eight levels of VolumeLevels go in field order, each narrowed to a single byte
            // with toByte.
            val payload = byteArrayOf(it.phone.toByte(),it.music.toByte(),it.mix.toByte(),it.intercom.toByte(),it.fmRadio.toByte(),it.aux.toByte(),it.ambient.toByte(),it.navigationPromptLevel.toByte())
            // copyInto pads the payload to 16 bytes: indices 0 to 7 hold the levels and indices 8
            // to 15 stay zero.
            sendRequest(CommandFactory.commandWithPayload(
                commandType = ComHeadsetCommandTypes.CONTROL_HEADSET_CHANGE_VOLUME,
                payload = payload.copyInto(ByteArray(16))
            ))
            // Logged as soon as sendRequest returns, so it does not confirm that the headset
            // applied the levels.
            CommandLogger.logger.info("setCurrentVolumeLevel: command sent successfully")
        } ?: CommandLogger.logger.warning("setCurrentVolumeLevel: Volume levels is null; no command sent")
    }

    open fun changeMusicForward() {
        CommandLogger.logger.info("changeMusicForward: Sending changeMusicForward command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_TRACK_FORWARD))
    }

    open fun setDeviceName(name: String) {
        CommandLogger.logger.info("setDeviceName: Sending setDeviceName command with name: $name")
        // The name is encoded with the charset named by CHARSET_ENCODING_NAME and zero-padded to
        // 22 bytes. In a one-byte-per-character encoding, "Rider" fills 5 bytes and leaves 17
        // zeros. An encoded name longer than 22 bytes makes copyInto throw, and nothing is sent.
        sendRequest(CommandFactory.commandWithPayload(
            commandType = ComHeadsetCommandTypes.SET_DEVICE_NAME,
            payload = name.toByteArray(ComHeadsetCommandResponseEncodingType.CHARSET_ENCODING_NAME).copyInto(ByteArray(22))
        ))
    }

    open fun connectBluetoothIntercom(index: IntercomIndex) {
        CommandLogger.logger.info("connectBluetoothIntercom: Connecting Bluetooth Intercom with index: $index")
        // As with the mesh channel, the index is sent as its enum ordinal, so the declaration
        // order of IntercomIndex defines the byte.
        sendRequest(CommandFactory.commandWithPayload(
            commandType = ComHeadsetCommandTypes.CONTROL_CONNECT_BLUETOOTH_INTERCOM,
            payload = byteArrayOf(index.ordinal.toByte())
        ))
    }

    open fun setFmRadioConfiguration(fmRadioPresets: List<FMRadioPreset>) {
        CommandLogger.logger.info("setFmRadioConfiguration: Sending command with FM radio presets: $fmRadioPresets")
        // If SET_FMRADIO_CONFIGURATION has no initPayload, the method returns after the first log
        // line without sending.
        ComHeadsetCommandTypes.SET_FMRADIO_CONFIGURATION.initPayload?.let { initialPayload ->
            val encodedPreset = encoder.encodeFmRadioPresets(fmRadioPresets)
            // The payload is the fixed init prefix followed by the encoded presets. For example, a
            // 2-byte prefix and 10 encoded bytes give a 12-byte payload, with the prefix always
            // first.
            val payload = initialPayload + encodedPreset
            sendRequest(
                CommandFactory.commandWithPayload(
                    commandType = ComHeadsetCommandTypes.SET_FMRADIO_CONFIGURATION,
                    payload = payload
                )
            )
        }
    }

    open fun disconnectAllBluetoothIntercom() {
        CommandLogger.logger.info("disconnectAllBluetoothIntercom: Disconnecting all Bluetooth Intercom")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_DISCONNECT_ALL_BLUETOOTH_INTERCOM))
    }

    open fun setMicrophoneGainLevel(level: MicrophoneGainLevel) {
        CommandLogger.logger.info("setMicrophoneGainLevel: Setting microphone gain level to $level")
        // Same read-copy-send path as setAudioDuckingLevel, replacing only the microphone gain
        // level. Nothing is sent while the flow holds no basic configuration.
        val basicConfig = getConfigurationFlow()?.value?.basicConfiguration
        basicConfig?.copy(microphoneGainLevel = level)?.let { newBasicConfig ->
            newBasicConfig.toBytes()?.let { payload ->
                CommandFactory.commandWithPayload(ComHeadsetCommandTypes.SET_BASIC_CONFIGURATION , payload)?.let {
                    sendRequest(it)
                }
            }
        }
    }

    open fun disconnectBluetoothIntercom(index: IntercomIndex) {
        CommandLogger.logger.info("disconnectBluetoothIntercom: Disconnecting Bluetooth Intercom with index: $index")
        // Uses the same ordinal encoding as connectBluetoothIntercom, so both commands name the
        // same slot for the same IntercomIndex.
        sendRequest(CommandFactory.commandWithPayload(
            commandType = ComHeadsetCommandTypes.CONTROL_DISCONNECT_BLUETOOTH_INTERCOM,
            payload = byteArrayOf(index.ordinal.toByte())
        ))
    }

    open fun setUserName(name: String) {
        CommandLogger.logger.info("setUserName: new username is $name")
        // Same 22-byte zero-padded layout and length limit as setDeviceName.
        sendRequest(CommandFactory.commandWithPayload(
            commandType = ComHeadsetCommandTypes.SET_USER_NAME,
            payload = name.toByteArray(ComHeadsetCommandResponseEncodingType.CHARSET_ENCODING_NAME).copyInto(ByteArray(22))
        ))
    }

    open fun enableSmartVolumeControl(enable: Boolean) {
        CommandLogger.logger.info("enableSmartVolumeControl: called with enable: $enable")
        val basicConfig = getConfigurationFlow()?.value?.basicConfiguration
        // true maps to HIGH and false to DISABLE. No other SmartVolumeControl level can be set
        // through this method, and enabling replaces any level already cached with HIGH.
        basicConfig?.copy(smartVolumeControl = if(enable) SmartVolumeControl.HIGH else SmartVolumeControl.DISABLE)?.let { newBasicConfig ->
            sendBasicConfiguration(newBasicConfig)
        }
    }

    open fun startFMRadio() {
        CommandLogger.logger.info("startFMRadio: Sending startFMRadio command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_SWITCH_START_FMRADIO))
    }

    open fun endPhoneCall() {
        CommandLogger.logger.info("endPhoneCall: Sending endPhoneCall command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_END_PHONE_CALL))
    }

    open fun startGroupIntercom() {
        CommandLogger.logger.info("startGroupIntercom: Starting Group Intercom")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_START_GROUP_INTERCOM))
    }

    open fun getActiveAudioSources() {
        CommandLogger.logger.info("getActiveAudioSources: Sending getActiveAudioSources command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_ACTIVE_AUDIO_SOURCES))
    }

    open fun startMeshIntercom() {
        CommandLogger.logger.info("startMeshIntercom: Sending startMeshIntercom command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_START_MESH_INTERCOM))
    }

    open fun getAvailableControlCommands() {
        CommandLogger.logger.info("getAvailableControlCommands: Sending getAvailableControlCommands command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_AVAILABLE_CONTROL_COMMANDS))
    }

    open fun startMeshIntercomGrouping() {
        CommandLogger.logger.info("startMeshIntercomGrouping: Starting Mesh Intercom Grouping")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_START_MESH_INTERCOM_GROUPING))
    }

    open fun getBDAddress() {
        CommandLogger.logger.info("getBDAddress: Sending getBDAddress command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_BD_ADDRESS))
    }

    open fun startScanFMRadio() {
        CommandLogger.logger.info("startScanFMRadio: Sending startScanFMRadio command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_START_SCAN_FMRADIO))
    }

    open fun getBasicConfigurations() {
        CommandLogger.logger.info("getBasicConfigurations: Sending getBasicConfigurations command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.GET_BASIC_CONFIGURATION))
    }

    open fun stopFMRadio() {
        CommandLogger.logger.info("stopFMRadio: Sending stopFMRadio command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_SWITCH_STOP_FMRADIO))
    }

    open fun getBluetoothIntercomPairedDevices() {
        CommandLogger.logger.info("getBluetoothIntercomPairedDevices: Retrieving Bluetooth Intercom Paired Devices")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES))
    }

    open fun stopGroupIntercom() {
        CommandLogger.logger.info("stopGroupIntercom: Stopping Group Intercom")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_STOP_GROUP_INTERCOM))
    }

    open fun getBluetoothIntercomStatus() {
        CommandLogger.logger.info("getBluetoothIntercomStatus: Sending getBluetoothIntercomStatus command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_STATUS_OF_BLUETOOTH_INTERCOM))
    }

    open fun stopMeshIntercom() {
        CommandLogger.logger.info("stopMeshIntercom: Sending stopMeshIntercom command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_STOP_MESH_INTERCOM))
    }

    open fun getComHeadsetBatteryLevel() {
        CommandLogger.logger.info("getComHeadsetBatteryLevel: Sending command to get battery level")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_BATTERY_LEVEL))
    }

    open fun stopMusic() {
        CommandLogger.logger.info("stopMusic: sending command to turn music off")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_TURN_MUSIC_OFF))
    }

    open fun stopMusicSharing() {
        CommandLogger.logger.info("stopMusicSharing: Sending stopMusicSharing command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_STOP_MUSIC_SHARING))
    }

    open fun getConfigurationInfo() {
        // Sends without a log line, unlike most commands in this class.
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.GET_CONFIGURATION_INFO))
    }

    open fun stopScanFMRadio() {
        CommandLogger.logger.info("stopScanFMRadio: Sending stopScanFMRadio command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_STOP_SCAN_FMRADIO))
    }

    open fun getCurrentVolumeLevel() {
        CommandLogger.logger.info("getCurrentVolumeLevel: Sending getCurrentVolumeLevel command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_VOLUMES))
    }

    open fun tuneFMRadio() {
        CommandLogger.logger.info("tuneFMRadio: Sending tuneFMRadio command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_TUNE_FMRADIO))
    }

    open fun getDefinedBasicConfigurations() {
        CommandLogger.logger.info("getDefinedBasicConfigurations: Sending getDefinedBasicConfigurations command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_DEFINED_CONFIGURATIONS))
    }

    open fun unMuteModeMeshIntercom() {
        CommandLogger.logger.info("unMuteModeMeshIntercom: Sending unMuteModeMeshIntercom command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.CONTROL_UNMUTE_MESH_INTERCOM_MIC))
    }

    open fun getDeviceName() {
        CommandLogger.logger.info("getDeviceName: Sending getDeviceName command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.GET_DEVICE_NAME))
    }

    open fun getFMRadioStatus() {
        CommandLogger.logger.info("getFMRadioStatus: Sending getFMRadioStatus command")
        sendRequest(CommandFactory.commandFor(ComHeadsetCommandTypes.POLL_FMRADIO_STATUS))
    }

}
