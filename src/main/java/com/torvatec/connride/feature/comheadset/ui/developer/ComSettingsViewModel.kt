/*
 * Backs a developer settings screen for a communication headset: it mirrors the headset's
 * Bluetooth model into LiveData fields for the UI, and it forwards user actions back to that model
 * as commands. Three coroutines started in init collect the model's connection-status,
 * configuration and intercom flows. The configuration and intercom flows feed
 * updateComHeadsetProperties and updateBluetoothIntercomProperties, which derive the switches, the
 * three-slot intercom list, the QR code and the debug command timestamps. Most public methods only
 * call the model, and they do nothing when no model is available. The toggle methods read back the
 * derived LiveData to choose between the on and off command.
 */
package com.torvatec.connride.feature.comheadset.ui.developer

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.feature.comheadset.model.intercom.IntercomDeviceItem
import com.torvatec.connride.feature.comheadset.model.settings.ComHeadsetSettings
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import com.torvatec.connride.lib.comheadset.BluetoothIntercomProperties
import com.torvatec.connride.lib.comheadset.BluetoothIntercomProperties.PairedDevice
import com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus
import com.torvatec.connride.lib.comheadset.constants.status.IntercomIndex
import com.torvatec.connride.lib.comheadset.constants.status.MeshChannel
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomMicStatus
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomMode
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomStatus
import com.torvatec.connride.lib.comheadset.constants.status.MusicSharingInvitationStatus
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.utils.extensions.toHexString
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent

/**
 * ViewModel class to handle the business logic of the Settings Mode.
 */
class ComSettingsViewModel : ViewModel(), KoinComponent {

    private val LOGGER = Logger.getLogger("ComSettingsViewModel")

    /**
     * Starts with an empty ComHeadsetProperties, so observers get a non-null value before the
     * first configuration arrives; it is replaced wholesale each time the configuration flow
     * emits.
     */
    private val _comHeadsetBleModelProperties: MutableLiveData<ComHeadsetProperties> =
        LiveDataFactory.newMutableLiveDataWithValue(ComHeadsetProperties())

    /**
     * ComConnectionStatus Live-data that publish communication headset connection status
     */
    val comConnectionObservable = getComHeadsetCalls().comConnectionObservable

    /**
     * Property that holds the Communication Headset Properties
     */
    val comHeadsetBleModelProperties: LiveData<ComHeadsetProperties> get() = _comHeadsetBleModelProperties

    /**
     * Buffered by onDeviceNameTextChanged and only sent to the headset when updateDeviceName is
     * called.
     */
    var comHeadsetDeviceName = ""

    /**
     * Buffered by onUserNameTextChanged and only sent to the headset when updateUserName is
     * called.
     */
    var comHeadsetUserName = ""

    val isMeshOn = MutableLiveData(false)
    /**
     * Holds the mesh channel as shown to the user, which is the headset's value plus one, so a raw
     * channel 0 appears as 1.
     */
    val meshChannel = MutableLiveData(1)
    val isMicOn = MutableLiveData(false)
    val isMusicSharingOn = MutableLiveData(false)
    val isOpenMesh = MutableLiveData(false)

    /**
     * Unlike isMusicSharingOn, which comes from the intercom pairing flags, this comes from the
     * configuration's musicSharingEnabled.
     */
    val isMusicSharingEnabled = MutableLiveData(false)
    val isMusicInvitationReceived = MutableLiveData(false)
    var musicSharingInvitationUserName = ""

    /**
     * Formats the timestamps of the last sent and received commands, so a command at 14:05:09.731
     * shows as "14:05:09".
     */
    private val dtf = DateTimeFormatter.ofPattern("HH:mm:ss")

    /**
     * Stays null until the connection-status flow emits for the first time.
     */
    val connectionStatus = MutableLiveData<ComConnectionStatus?>(null)
    val lastReceivedCommandTime = MutableLiveData("")
    val lastReceivedCommandBytes = MutableLiveData("")
    val lastSentCommandTime = MutableLiveData("")
    val lastSentCommandBytes = MutableLiveData("")

    /**
     * Keeps the most recent levels from the headset; enableDisabledAudioPrompts copies them so
     * that it only changes the navigation prompt level.
     */
    var volumeLevels = ComHeadsetProperties.VolumeLevels()
    var maxVolumeLevels = ComHeadsetProperties.VolumeLevels()

    val intercomDeviceList = MutableLiveData<List<IntercomDeviceItem>>()
    /**
     * Always holds three slots with ids 1 to 3; a "+" name marks a free slot, which
     * pairToIntercomDevice looks for. The list is changed in place and posted again as a whole.
     */
    private val defaultIntercomDevices = mutableListOf(
        IntercomDeviceItem(
            1,
            "+"
        ),
        IntercomDeviceItem(
            2,
            "+"
        ),
        IntercomDeviceItem(
            3,
            "+"
        )
    )
    /**
     * Set by scanBluetoothIntercomDevices and cleared by pairToIntercomDevice or
     * stopBluetoothIntercomScanning; the headset model never resets it.
     */
    val isScanningIntercom = MutableLiveData(false)
    val intercomScannedDeviceList = MutableLiveData<List<IntercomDeviceItem>>()
    val isGroupIntercomAsMasterConnected = MutableLiveData(false)

    /**
     * Only posted once a non-empty comBdAddress is known; before that, observers see no bitmap.
     */
    val qrCodeBitmap = MutableLiveData<Bitmap>()
    /**
     * The setter rebuilds the QR code only when the value really changes, so repeated identical
     * configuration emissions do not re-encode the bitmap.
     */
    var comBdAddress: String = ""
        set(value) {
            if (field != value) {
                field = value
                generateQrCodeBitmap()
            }
        }
    /**
     * Same change check as comBdAddress, because both values go into the QR payload.
     */
    var comUserName: String = ""
        set(value) {
            if (field != value) {
                field = value
                generateQrCodeBitmap()
            }
        }

    /**
     * [Job] of the communication headset listener
     */
    private lateinit var job: Job

    /**
     * [Job] of the Intercom headset listener
     */
    private lateinit var bluetoothIntercomJob: Job

    /**
     * Each collector resolves the model once when it starts; if no model exists yet, that
     * coroutine ends at once, and only reset() restarts the two property collectors.
     */
    init {
        // The status job is not stored, so reset() cannot restart it; it lives until
        // viewModelScope is cleared.
        getDeviceStatus()
        // Initialize and setup communication headset status
        job = collectComHeadsetProperties()
        bluetoothIntercomJob = collectBluetoothIntercomProperties()
        // Shows three empty "+" slots until the first intercom emission replaces them.
        intercomDeviceList.postValue(defaultIntercomDevices)
    }

    /**
     * Method holds observer for new Bluetooth Intercom values
     */
    private fun collectBluetoothIntercomProperties() = viewModelScope.launch {
        // A null model or flow skips the collect, so the launched job finishes immediately.
        val bluetoothIntercomBleModelProperties = getComHeadsetBleModel()?.getIntercomPropertiesFlow()

        bluetoothIntercomBleModelProperties?.collect {
            updateBluetoothIntercomProperties(it)
        }
    }

    /**
     * Method holds observer for new communication headset values
     */
    private fun collectComHeadsetProperties() = viewModelScope.launch {
        // Each emission runs on viewModelScope, which is why updateComHeadsetProperties may assign
        // .value directly.
        val comHeadsetBleModelProperties = getComHeadsetBleModel()?.getConfigurationFlow()

        comHeadsetBleModelProperties?.collect {
            updateComHeadsetProperties(it)
        }
    }

    private fun formatTime(time: LocalDateTime) = time.format(dtf)

    /**
     * Get reference of the [ComHeadsetBleModel] class
     */
    private fun getComHeadsetBleModel(): ComHeadsetBleModel? {
        // Looked up again on every call, so commands go to whatever model the holder has at that
        // moment and become no-ops while it is absent.
        return getComHeadsetCalls().comHeadsetModelHolder?.comBleModel
    }

    /**
     * Method Returns [IComHeadsetCalls] object via koin Instance.
     */
    private fun getComHeadsetCalls(): IComHeadsetCalls {
        // Resolves the dependency on every call instead of caching it.
        return getKoin().get<IComHeadsetCalls>() as IComHeadsetCalls
    }

    /**
     * Method observes the communication headset connection status
     */
    private fun getDeviceStatus() = viewModelScope.launch {
        // Status values are posted straight through with no mapping; the UI receives exactly what
        // the model emits.
        val connectionStatusFlow = getComHeadsetBleModel()?.connectionStatusFlow
        connectionStatusFlow?.collect {
            connectionStatus.postValue(it)
        }
    }

    private fun retrieveDeviceName(deviceDBAddress: String?): String? {
        // This address is shown as "+" without a lookup, the same label as an unused slot.
        if (deviceDBAddress == "00:00:00:00:00:00") {
            return "+"
        }
        // Falls back to names from the latest scan results; if a device is not among them, the
        // name is null.
        val userName = intercomScannedDeviceList.value?.find { it.bdAddress == deviceDBAddress }?.deviceName
        return userName
    }

    /**
     * Sends only the basicConfiguration part of the given properties; a null argument sends
     * nothing.
     */
    private fun updateBasicConfiguration(updatedComPropertiesValue: ComHeadsetProperties?) {
        updatedComPropertiesValue?.let {
            getComHeadsetBleModel()?.sendBasicConfiguration(updatedComPropertiesValue.basicConfiguration)
        }
    }

    /**
     * This method called when any update occurred for bluetoothIntercomSettingsBleModelProperties
     */
    internal fun updateBluetoothIntercomProperties(
        bluetoothIntercomProperties: BluetoothIntercomProperties?
    ) {
        bluetoothIntercomProperties?.let {

            // pairingFlags may be null, and then both the music-sharing flag and the per-slot
            // connection flags keep their previous values.
            val bluetoothIntercomStatus = bluetoothIntercomProperties.pairingFlags
            bluetoothIntercomStatus?.let { status ->
                val isMusicSharingStatus = status.isMusicSharingActive || status.isMusicSharingStarted
                isMusicSharingOn.postValue(isMusicSharingStatus)
                LOGGER.fine { "BluetoothIntercomStatus: ${status.toString()}" }
            }

            LOGGER.fine { "bluetoothIntercomPairedDevices: ${bluetoothIntercomProperties.pairedDevices}" }
            // The paired device at position i overwrites slot i with id i+1. Each rebuilt item
            // starts disconnected, and the pairing flags below then fill in the real state.
            bluetoothIntercomProperties.pairedDevices.forEachIndexed { index, pairedDevice ->
                this.defaultIntercomDevices[index] = IntercomDeviceItem(
                    deviceNumber = index + 1,
                    deviceName = if (pairedDevice.name.isNullOrEmpty()) {
                            // A nameless paired device takes its name from the scan results by
                            // address.
                            retrieveDeviceName(pairedDevice.bdAddress)
                        } else {
                            pairedDevice.name
                        },
                    bdAddress = pairedDevice.bdAddress,
                    isConnected = false,
                    intercomType = pairedDevice.intercomType
                )

            }

            bluetoothIntercomStatus?.let { status ->
                LOGGER.fine { "bluetoothIntercomStatus: $bluetoothIntercomProperties  $status" }
                // Slots 0 to 2 map one-to-one to the device 1 to 3 connection flags, so the slot
                // order has to match the headset's device numbering.
                this.defaultIntercomDevices[0] =
                    this.defaultIntercomDevices[0].copy(isConnected = status.isDevice1Connected)
                this.defaultIntercomDevices[1] =
                    this.defaultIntercomDevices[1].copy(isConnected = status.isDevice2Connected)
                this.defaultIntercomDevices[2] =
                    this.defaultIntercomDevices[2].copy(isConnected = status.isDevice3Connected)

                // Posted separately from the slot list because the group master has no slot.
                isGroupIntercomAsMasterConnected.postValue(status.isGroupMasterConnected)
            }

            // The same mutable list instance is posted each time, so observers see later in-place
            // edits to it.
            intercomDeviceList.postValue(this.defaultIntercomDevices)
            LOGGER.fine { "newPairedDevices: $defaultIntercomDevices" }
            val devices = bluetoothIntercomProperties.scannedDevices
            // Scanned devices are numbered from 1 in scan order; an entry equal to an item in the
            // current device list is dropped.
            intercomScannedDeviceList.postValue(devices.mapIndexed { index, device ->
                IntercomDeviceItem(index + 1, device.name, device.bdAddress)
            }.filter { intercomDeviceList.value?.contains(it) == false })
            LOGGER.fine { "bluetoothIntercomScannedDevices: ${bluetoothIntercomProperties.scannedDevices}" }
        }
    }

    /**
     * Method Called when any update occurred for comHeadsetBleModelProperties
     */
    internal fun updateComHeadsetProperties(comHeadsetBleModelProperties: ComHeadsetProperties?) {
        // Updated Com Headset Ble model
        val lastSentCommand = getComHeadsetBleModel()?.lastSentCommand
        // lastSentCommand comes from the model, not from the emitted properties, so it is read
        // again on every emission; with no command yet, the time is blank.
        lastSentCommandTime.value = lastSentCommand?.first?.let { formatTime(it) } ?: ""
        lastSentCommandBytes.value = lastSentCommand?.second?.first?.toHexString() ?: ""

        // Set before the null check below, so a null emission clears the received-command fields
        // to "".
        lastReceivedCommandBytes.value = comHeadsetBleModelProperties?.lastReceivedBytes?.toHexString() ?: ""
        lastReceivedCommandTime.value =
            comHeadsetBleModelProperties?.lastReceivedTime?.let { formatTime(it) } ?: ""

        // Everything below runs only for a non-null emission.
        comHeadsetBleModelProperties?.let {
            // Only replaces the stored levels when they differ.
            if (maxVolumeLevels != comHeadsetBleModelProperties.maxVolumeLevels)
                maxVolumeLevels = comHeadsetBleModelProperties.maxVolumeLevels
            if (volumeLevels != comHeadsetBleModelProperties.volumeLevels)
                volumeLevels = comHeadsetBleModelProperties.volumeLevels

            // Keep the navigation prompt muted while audio prompts are disabled
            if (!ComHeadsetSettings.comNavigationAudioPromptsStatus && volumeLevels.navigationPromptLevel > 0) {
                // While audio prompts are disabled, a navigation level above zero from the headset
                // is sent back with only that level set to 0, so the headset is forced back to
                // mute after any change.
                getComHeadsetBleModel()?.setCurrentVolumeLevel(
                    volumeLevels.copy(
                        navigationPromptLevel = 0
                    )
                )
            }

            // A missing mesh status leaves the mesh, channel, mic and open-mesh switches at their
            // previous values.
            val meshStatus = it.meshStatus
            meshStatus?.let { status ->
                val isMeshEnabled = status.meshIntercomStatus == MeshIntercomStatus.ON
                isMeshOn.postValue(isMeshEnabled)

                // Converts the headset's zero-based channel to the one-based channel shown;
                // setMeshChannel passes its argument to MeshChannel.fromValue with no offset.
                meshChannel.postValue(status.meshChannel?.value?.plus(1))

                val isMicEnabled = status.micStatus == MeshIntercomMicStatus.ON
                isMicOn.postValue(isMicEnabled)

                // Only GROUP mode counts as open mesh, and toggleGrouping uses this flag.
                val isOpenMeshEnabled = status.mode == MeshIntercomMode.GROUP
                isOpenMesh.postValue(isOpenMeshEnabled)

                LOGGER.fine { "Meshstatus: ${status.toString()}" }
            }

            // Goes through the comUserName setter, which may regenerate the QR code.
            it.userName?.let {
                comUserName = it
                LOGGER.fine { "comUserName: $comUserName" }
            }

            // A first non-empty address is what enables QR generation.
            it.bdAddress?.let {
                comBdAddress = it
                LOGGER.fine { "comBdAddress: $comBdAddress" }
            }

            it.musicSharingEnabled.let {
                isMusicSharingEnabled.postValue(it)
            }

            // Copied without a null check or change check, every time.
            musicSharingInvitationUserName = it.musicSharingInvitationUserName

            // Only the INVITED status raises the invitation flag; any other status clears it.
            it.musicSharingInvitationStatus.let { status ->
                val isMusicSharingStatus = status == MusicSharingInvitationStatus.INVITED
                isMusicInvitationReceived.postValue(isMusicSharingStatus)
            }

            // Posted last, after the derived fields have been updated.
            _comHeadsetBleModelProperties.postValue(it)
        }
    }

    fun acceptInvitationOfMusicSharing() {
        getComHeadsetBleModel()?.acceptInvitationOfMusicSharing()
    }

    fun cancelMeshIntercomGrouping() {
        getComHeadsetBleModel()?.cancelMeshIntercomGrouping()
    }

    fun changeModeMeshIntercom() {
        getComHeadsetBleModel()?.changeModeMeshIntercom()
    }

    fun changeMusicBackward() {
        getComHeadsetBleModel()?.changeMusicBackward()
    }

    fun changeMusicForward() {
        getComHeadsetBleModel()?.changeMusicForward()
    }

    /**
     * isConnected is the slot's current state, so the call switches it: a disconnected slot is
     * connected, a connected one is disconnected.
     */
    fun connectIntercomDevice(isConnected: Boolean, index: Int ) {
        if (!isConnected) {
            getComHeadsetBleModel()?.connectBluetoothIntercom(IntercomIndex.fromIndex(index))
        } else {
            getComHeadsetBleModel()?.disconnectBluetoothIntercom(IntercomIndex.fromIndex(index))
        }
    }

    fun disConnectAllBluetoothIntercom() {
        getComHeadsetBleModel()?.disconnectAllBluetoothIntercom()
    }

    fun enableBluetoothIntercom(isEnabled: Boolean) {
        ComHeadsetSettings.enableBluetoothIntercom = isEnabled
    }

    /**
     * The preference is stored first, so the guard in updateComHeadsetProperties sees the new
     * value on the next emission.
     */
    fun enableDisabledAudioPrompts(isChecked: Boolean) {
        ComHeadsetSettings.comNavigationAudioPromptsStatus = isChecked
        // Enabling sets the navigation prompt to half of its maximum with integer division, so a
        // maximum of 15 gives 7. Disabling sets it to 0, and the other levels are kept.
        val volumeLevels =
            volumeLevels.copy(navigationPromptLevel = if (isChecked) maxVolumeLevels.navigationPromptLevel / 2 else 0)
        getComHeadsetBleModel()?.setCurrentVolumeLevel(volumeLevels)
    }

    fun enableDisabledCallsPrivacy(isChecked: Boolean) {
        ComHeadsetSettings.comEnableDisabledCallsPrivacy = isChecked
    }

    fun endPhoneCall() {
        getComHeadsetBleModel()?.endPhoneCall()
    }

    /**
     * Called by the setters of comBdAddress and comUserName whenever one of them changes.
     */
    fun generateQrCodeBitmap() {
        LOGGER.fine { "generateQrCodeBitmap $comBdAddress $comUserName" }
        if (comBdAddress.isNotEmpty()) {
            // The payload is the user name, a hyphen and the address, for example
            // "Rider-AA:BB:CC:DD:EE:FF"; onScanButtonClicked splits a scanned code at "-" in the
            // same order.
            val qrCodeBitmap = QrCodeWriter().encode("$comUserName-$comBdAddress")
            this.qrCodeBitmap.postValue(qrCodeBitmap)
        }
    }

    fun getBasicConfiguration() {
        getComHeadsetBleModel()?.getBasicConfigurations()
    }

    fun getComCallsPrivacyStatus() = ComHeadsetSettings.comEnableDisabledCallsPrivacy

    fun getComNavigationAudioPromptsStatus() = ComHeadsetSettings.comNavigationAudioPromptsStatus

    fun getConfiguration() {
        getComHeadsetBleModel()?.getConfigurationInfo()
    }

    fun getDeviceName() {
        getComHeadsetBleModel()?.getDeviceName()
    }

    fun getFMRadioConfiguration() {
        getComHeadsetBleModel()?.getFmRadioConfiguration()
    }

    fun getMeshReachOut() {
        getComHeadsetBleModel()?.getMeshReachOut()
    }

    fun getPairedBluetoothDevices() {
        getComHeadsetBleModel()?.getBluetoothIntercomPairedDevices()
    }

    fun getUserName() {
        getComHeadsetBleModel()?.getUserName()
    }

    fun getUsernameWithBDAddress(bdAddress: String) {
        getComHeadsetBleModel()?.getUsernameWithBDAddress(bdAddress)
    }

    fun isBluetoothIntercomEnabled() = ComHeadsetSettings.enableBluetoothIntercom

    fun inviteMeshIntercomMusicSharing() {
        getComHeadsetBleModel()?.inviteMeshIntercomMusicSharing()
    }

    fun muteMeshIntercom() {
        getComHeadsetBleModel()?.muteMeshIntercom()
    }

    /**
     * start, before and count are ignored; only the full text is kept, both in the stored settings
     * and in the local buffer.
     */
    fun onDeviceNameTextChanged(updatedName: CharSequence, start: Int, before: Int, count: Int) {
        ComHeadsetSettings.devComHeadsetDeviceName = updatedName.toString()
        comHeadsetDeviceName = updatedName.toString()
    }

    fun onScanButtonClicked() {
        // The success callback turns the scanned text into selectedDevice and pairs it right away;
        // the error callback only logs.
        QRCodeReader().scanQRCode(WelviTixApplication.instance.applicationContext, { value ->
            LOGGER.fine { "onScanButtonClicked successful $value" }
            // The text before the last hyphen becomes the name and the text after it the address,
            // for example "Rider-AA:BB:CC:DD:EE:FF" gives "Rider" and "AA:BB:CC:DD:EE:FF".
            val separator = value.lastIndexOf("-")
            if (separator >= 0) {
                selectedDevice = IntercomDeviceItem(
                    deviceName = value.substring(0, separator),
                    bdAddress = value.substring(separator + 1)
                )
                pairToIntercomDevice()
            }
        }, { value ->
            LOGGER.fine { "onScanButtonClicked error $value" }
        })
    }

    fun onUserNameTextChanged(updatedName: CharSequence, start: Int, before: Int, count: Int) {
        comHeadsetUserName = updatedName.toString()
    }

    /**
     * Must be set before pairToIntercomDevice is called; when it is null, pairing only stops the
     * scanning flag.
     */
    var selectedDevice: IntercomDeviceItem? = null

    /**
     * Puts selectedDevice in the first free slot and sends the full three-slot list to the
     * headset; the UI list only changes when the headset reports back.
     */
    fun pairToIntercomDevice() {
        isScanningIntercom.postValue(false)
        // With slots named ["A", "+", "+"], index is 1, and the device is stored with id 2.
        var index = defaultIntercomDevices.indexOfFirst { it.deviceName == "+" }
        // When no slot is free, the first slot is overwritten.
        if (index < 0) {
            index = 0
        }
        this.selectedDevice?.let {
            this.defaultIntercomDevices[index] = it.copy(deviceNumber = index + 1)
            // Only address and intercom type go to the headset; names are not sent.
            val pairedDevices = defaultIntercomDevices.map {
                PairedDevice(
                    bdAddress = it.bdAddress,
                    intercomType = it.intercomType
                )
            }

            getComHeadsetBleModel()?.setBluetoothIntercomPairedDevices(pairedDevices)
        }
    }

    fun playMusic() {
        getComHeadsetBleModel()?.playMusic()
    }

    fun rejectInvitationOfMusicSharing() {
        getComHeadsetBleModel()?.rejectInvitationOfMusicSharing()
    }

    fun removeAllBluetoothIntercom() {
        getComHeadsetBleModel()?.clearIntercomPairedDevices()
    }

    fun removePairedDevice(index: Int) {
        getComHeadsetBleModel()?.removeBluetoothIntercom(IntercomIndex.fromIndex(index))
    }

    /**
     * Restarts the configuration and intercom collectors so they resolve the model again, which
     * matters if the model was missing or replaced; the status collector is not restarted.
     */
    fun reset() {
        // Cancel before relaunching, so that two collectors never update the same fields.
        job.cancel()
        job = collectComHeadsetProperties()

        bluetoothIntercomJob.cancel()
        bluetoothIntercomJob = collectBluetoothIntercomProperties()
    }

    fun resetMeshIntercom() {
        getComHeadsetBleModel()?.resetMeshIntercom()
    }

    /**
     * The scan results arrive through the intercom flow as intercomScannedDeviceList.
     */
    fun scanBluetoothIntercomDevices() {
        isScanningIntercom.postValue(true)
        getComHeadsetBleModel()?.scanBluetoothIntercomDevices()
    }

    fun seekBackwardFMRadio() {
        getComHeadsetBleModel()?.seekBackwardFMRadio()
    }

    fun seekForwardFMRadio() {
        getComHeadsetBleModel()?.seekForwardFMRadio()
    }

    /**
     * Sends the basic configuration from the last received properties; before any emission, that
     * is the empty initial ComHeadsetProperties.
     */
    fun setBasicConfiguration() {
        comHeadsetBleModelProperties.value?.let {
            getComHeadsetBleModel()?.sendBasicConfiguration(it.basicConfiguration)
        }
    }

    fun setFMRadioConfiguration() {
        comHeadsetBleModelProperties.value?.let {
            getComHeadsetBleModel()?.setFmRadioConfiguration(it.fmRadioConfiguration)
        }
    }

    /**
     * Passes the channel to MeshChannel.fromValue unchanged, while meshChannel shows the headset's
     * value plus one.
     */
    fun setMeshChannel(channel: Int) {
        getComHeadsetBleModel()
            ?.setChannelOpenMeshIntercom(MeshChannel.Companion.fromValue(channel))
    }

    /**
     * Sends the given list in its order as the complete paired set; names and ids are dropped.
     */
    fun setPairedBluetoothDevice(intercomDeviceList: List<IntercomDeviceItem>) {
        val pairedDevices = intercomDeviceList.map {
            PairedDevice(
                bdAddress = it.bdAddress,
                intercomType = it.intercomType
            )
        }
        getComHeadsetBleModel()?.setBluetoothIntercomPairedDevices(pairedDevices)
    }

    fun setVolume(volumeLevels: ComHeadsetProperties.VolumeLevels?) {
        getComHeadsetBleModel()?.setCurrentVolumeLevel(volumeLevels)
    }

    fun startBluetoothGroupIntercom() {
        getComHeadsetBleModel()?.startGroupIntercom()
    }

    fun startFMRadio() {
        getComHeadsetBleModel()?.startFMRadio()
    }

    fun startMeshIntercomGrouping() {
        getComHeadsetBleModel()?.startMeshIntercomGrouping()
    }

    fun startScanFMRadio() {
        getComHeadsetBleModel()?.startScanFMRadio()
    }

    fun stopBluetoothGroupIntercom() {
        getComHeadsetBleModel()?.stopGroupIntercom()
    }

    /**
     * Only clears the UI flag; no command is sent to the headset.
     */
    fun stopBluetoothIntercomScanning() {
        isScanningIntercom.postValue(false)
    }

    fun stopFMRadio() {
        getComHeadsetBleModel()?.stopFMRadio()
    }

    fun stopMusic() {
        getComHeadsetBleModel()?.stopMusic()
    }

    fun stopScanFMRadio() {
        getComHeadsetBleModel()?.stopScanFMRadio()
    }

    /**
     * Decided from the last posted isOpenMesh, so the choice follows the headset's last reported
     * mode rather than a local toggle state.
     */
    fun toggleGrouping() {
        if (isOpenMesh.value == true) {
            getComHeadsetBleModel()?.resetMeshIntercom()
        } else {
            getComHeadsetBleModel()?.startMeshIntercomGrouping()
        }
    }

    /**
     * Uses the last reported mesh status; if nothing has been reported, the flag is false and the
     * mesh gets started.
     */
    fun toggleMeshStatus() {
        if (isMeshOn.value == true) {
            getComHeadsetBleModel()?.stopMeshIntercom()
        } else {
            getComHeadsetBleModel()?.startMeshIntercom()
        }
    }

    /**
     * The mic starts unmuted unless the headset has reported its mic as on.
     */
    fun toggleMicStatus() {
        if (isMicOn.value == true) {
            getComHeadsetBleModel()?.muteMeshIntercom()
        } else {
            getComHeadsetBleModel()?.unMuteModeMeshIntercom()
        }
    }

    /**
     * Sharing that is on gets stopped; otherwise an invitation is sent.
     */
    fun toggleMusicSharing() {
        if (isMusicSharingOn.value == true) {
            getComHeadsetBleModel()?.stopMusicSharing()
        } else {
            getComHeadsetBleModel()?.inviteMeshIntercomMusicSharing()
        }
    }

    fun tuneFMRadio() {
        getComHeadsetBleModel()?.tuneFMRadio()
    }

    fun unMuteModeMeshIntercom() {
        getComHeadsetBleModel()?.unMuteModeMeshIntercom()
    }

    /**
     * An empty buffer sends nothing, so the name cannot be cleared from here.
     */
    fun updateDeviceName() {
        if (comHeadsetDeviceName.isNotEmpty()) {
            getComHeadsetBleModel()?.setDeviceName(comHeadsetDeviceName)
        }
    }

    /**
     * As with the device name, an empty user name is never sent.
     */
    fun updateUserName() {
        if (comHeadsetUserName.isNotEmpty()) {
            getComHeadsetBleModel()?.setUserName(comHeadsetUserName)
        }
    }
}
