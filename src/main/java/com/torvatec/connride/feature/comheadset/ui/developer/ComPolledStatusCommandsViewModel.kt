/*
 * Exposes headset status as LiveData for a developer screen and issues status requests to the
 * headset's BLE model. On creation it requests the device name and battery level, and starts
 * mirroring the connection status. The BLE model is looked up through Koin on every call, so each
 * request does nothing while no model holder or BLE model exists. updateComHeadsetProperties takes
 * each new properties snapshot and turns it into display strings for battery, last sent and last
 * received bytes, and their times. It uses value setters, so it must run on the main thread.
 */
package com.torvatec.connride.feature.comheadset.ui.developer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import com.torvatec.connride.utils.extensions.toHexString
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.logging.Logger
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent

class ComPolledStatusCommandsViewModel : ViewModel(), KoinComponent {
    private val LOGGER = Logger.getLogger("ComPolledStatusCommandsViewModel")

    /**
     * Formats times as 24-hour hours:minutes:seconds, for example 14:05:09.
     */
    private val dtf: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")


    val batteryPercentage = MutableLiveData<String>("0")
    /**
     * Stays null until the first status arrives from the connection flow.
     */
    val connectionStatus = MutableLiveData<ConHubDeviceStatus?>(null)

    val lastReceivedCommandTime = MutableLiveData<String>("")
    val lastReceivedCommandBytes = MutableLiveData<String>("")
    val lastSentCommandTime = MutableLiveData<String>("")
    val lastSentCommandBytes = MutableLiveData<String>("")

    /**
     * Captured once at construction. It is null if no BLE model existed then, and it is not
     * refreshed if one appears later.
     */
    val comHeadsetPropertiesStateFlow: StateFlow<ComHeadsetProperties?>? =
        getComHeadsetBleModel()?.getConfigurationFlow()
    val comHeadsetBleModelPropertiesLiveData =
        MutableLiveData<ComHeadsetProperties?>(null)

    init {
        // Return values are ignored here; these calls only issue requests.
        getComHeadsetBleModel()?.getDeviceName()
        getComHeadsetBleModel()?.getComHeadsetBatteryLevel()
        getDeviceStatus()
    }

    // Mirrors the headset's connection status into connectionStatus
    private fun getDeviceStatus() =
        viewModelScope.launch {
            // If no BLE model exists, the elvis returns and nothing is collected. Otherwise
            // collection runs until viewModelScope is cancelled, and each status is converted by
            // its ordinal, so both enum orderings must stay aligned.
            getComHeadsetBleModel()
                ?.connectionStatusFlow
                ?.collect() { status ->
                    connectionStatus.postValue(ConHubDeviceStatus.fromOrdinal(status.ordinal))
                } ?: return@launch
        }

    private fun formatTime(time: LocalDateTime): String {
        return time.format(dtf)
    }

    fun updateComHeadsetProperties(comHeadsetBleModelProperties: ComHeadsetProperties?) {
        LOGGER.fine { "updateComHeadsetProperties $comHeadsetBleModelProperties" }
        // A level of 80 gives "80%". With null properties, the null level's toString yields
        // "null%".
        batteryPercentage.value = "${comHeadsetBleModelProperties?.batteryLevel.toString()}%"

        // The pair's first element is the send time, and its second element is a pair whose first
        // element holds the sent bytes.
        val lastSentCommand = getComHeadsetBleModel()?.lastSentCommand
        lastSentCommandTime.value = lastSentCommand?.first?.let { formatTime(it) } ?: ""
        // Like the time fields, the byte fields are blank when no data is present.
        lastSentCommandBytes.value =
            lastSentCommand?.second?.first?.let { it.toHexString() } ?: ""

        lastReceivedCommandBytes.value = comHeadsetBleModelProperties?.lastReceivedBytes?.let { it.toHexString() } ?: ""
        lastReceivedCommandTime.value = comHeadsetBleModelProperties?.lastReceivedTime?.let { formatTime(it) } ?: ""

        // Set last, so observers of the full snapshot are notified after the derived fields
        // already hold matching values.
        comHeadsetBleModelPropertiesLiveData.value = comHeadsetBleModelProperties
    }

    private fun getComHeadsetBleModel(): ComHeadsetBleModel? {
        // Resolved on each call instead of being cached, so a model created or replaced after
        // construction is picked up.
        return getComHeadsetCalls().comHeadsetModelHolder?.comBleModel
    }

    private fun getComHeadsetCalls(): IComHeadsetCalls {
        // Koin's get throws if no IComHeadsetCalls is registered.
        return getKoin().get()
    }

    /**
     * This and the following methods only forward a request, return nothing, and silently do
     * nothing when no BLE model is present.
     */
    fun getCurrentBatteryLevel() {
        getComHeadsetBleModel()?.getComHeadsetBatteryLevel()
    }

    fun getFirmwareVersion() {
        getComHeadsetBleModel()?.pollFirmwareVersion()
    }

    fun getBDAddress() {
        getComHeadsetBleModel()?.getBDAddress()
    }

    fun getProductID() {
        getComHeadsetBleModel()?.getProductID()
    }

    fun getCurrentVolumeLevel() {
        getComHeadsetBleModel()?.getCurrentVolumeLevel()
    }

    fun getGeneralStatus() {
        getComHeadsetBleModel()?.getGeneralStatus()
    }

    fun getFMRadioStatus() {
        getComHeadsetBleModel()?.getFMRadioStatus()
    }

    fun getMaxVolumeLevels() {
        getComHeadsetBleModel()?.getMaxVolumeLevels()
    }

    fun getBasicConfigurations() {
        getComHeadsetBleModel()?.getBasicConfigurations()
    }

    fun getDefinedBasicConfigurations() {
        getComHeadsetBleModel()?.getDefinedBasicConfigurations()
    }

    fun getAvailableControlCommands() {
        getComHeadsetBleModel()?.getAvailableControlCommands()
    }

    fun getSupportedControlCommands() {
        getComHeadsetBleModel()?.getSupportedControlCommands()
    }

    fun getActiveAudioSources() {
        getComHeadsetBleModel()?.getActiveAudioSources()
    }

    fun getSupportedAudioSources() {
        getComHeadsetBleModel()?.getSupportedAudioSources()
    }

    fun getBluetoothIntercomStatus() {
        getComHeadsetBleModel()?.getBluetoothIntercomStatus()
    }

    fun getMeshIntercomStatus() {
        getComHeadsetBleModel()?.getMeshIntercomStatus()
    }
}
