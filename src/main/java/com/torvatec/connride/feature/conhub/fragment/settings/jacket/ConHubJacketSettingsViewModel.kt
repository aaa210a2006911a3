/*
 * Keeps one device's jacket settings in step with the database and the Bluetooth connector. It
 * observes all device records, picks the one with the matching MAC, republishes its status,
 * illumination flag, active colour index and colours as LiveData, and pushes the settings to the
 * device. The setters never touch the LiveData directly; they store a modified copy of the record,
 * and the new values come back through the same observer. Until a matching record arrives, the
 * setters do nothing and the LiveData keep their defaults.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.jacket

import android.graphics.Color
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.feature.bluetooth.BluetoothConnector
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class ConHubJacketSettingsViewModel(deviceMacAddr: String) : ViewModel() {

    companion object {
        val presetColors = listOf<Int>(
            Color.parseColor("#ff0000"),
            Color.parseColor("#00ff00"),
            Color.parseColor("#0000ff"),
            Color.parseColor("#ffffff"),
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE
        )
        private val colorIndexRange = presetColors.indices
        /**
         * With eight presets, this gives 0..3 here and 4..7 for slotRange.
         */
        val scrollRange = 0..colorIndexRange.last - 4
        // Only the last four colors can be changed by the user.
        val slotRange = presetColors.size - 4..colorIndexRange.last

        /** The colours a jacket starts with. */
        fun defaultColors() = presetColors
    }

    private val deviceMac: String = deviceMacAddr

    val connectionService by KoinJavaComponent.inject(BluetoothConnector::class.java)

    /**
     * Holds the last matching record seen; the setters copy it, so they have no effect while it is
     * null.
     */
    private var selectedDevice: ConHubDeviceEntity? = null

    private val mutableConnected = NonNullMutableLiveData(true)
    val connected: NonNullLiveData<Boolean>
        get() = mutableConnected

    private val mutableLightsOn = NonNullMutableLiveData(true)
    val lightsOn: NonNullLiveData<Boolean>
        get() = mutableLightsOn

    private val mutableBrightness = NonNullMutableLiveData(3)
    val brightness: NonNullLiveData<Int>
        get() = mutableBrightness

    private val mutableSlotColors = NonNullMutableLiveData(presetColors)
    val slotColors: NonNullLiveData<List<Int>>
        get() = mutableSlotColors

    /**
     * Records with other MACs are ignored, and an empty list or no match leaves every value
     * unchanged.
     */
    private val devicesObserver = Observer<List<ConHubDeviceEntity>> { devices ->
        devices.firstOrNull { it.macAddress == deviceMac }?.let { device ->
            selectedDevice = device
            mutableConnected.setOrPostValue(device.status == ConHubDeviceStatus.CONNECTED)
            mutableLightsOn.setOrPostValue(device.jacketIlluminationActive)
            mutableBrightness.setOrPostValue(device.jacketActiveColorIndex)
            mutableSlotColors.setOrPostValue(device.jacketColors)
            // Every matching emission is pushed to the device, including those caused by this view
            // model's own writes.
            syncConnection()
        }
    }

    // getAllDevices returns a new LiveData on each call, so the one observed is kept for onCleared.
    private val devices = ConHubDb.getAllDevices()

    /**
     * This runs after the property initializers above, because observeForever can deliver an
     * existing value immediately and the observer uses those fields.
     */
    init {
        devices.observeForever(devicesObserver)
    }

    override fun onCleared() {
        devices.removeObserver(devicesObserver)
        super.onCleared()
    }

    fun isSlotActive(position: Int): Boolean {
        return ConHubJacketSettingsViewModel.slotRange.contains(position)
    }

    fun setBrightness(position: Int) {
        if (mutableBrightness.getValue() == position) {
            return
        }
        if (!ConHubJacketSettingsViewModel.colorIndexRange.contains(position)) {
            return
        }
        // Only the database is written; brightness changes when the updated record returns through
        // devicesObserver.
        selectedDevice?.let { ConHubDb.insertOrReplace(it.copy(jacketActiveColorIndex = position)) }
    }

    fun setSlotColor(position: Int, color: Int) {
        if (!ConHubJacketSettingsViewModel.slotRange.contains(position)) {
            return
        }
        // Skipping an unchanged colour avoids a database write and a repeated push to the device.
        if (mutableSlotColors.getValue().get(position) == color) {
            return
        }
        selectedDevice?.let { device ->
            val colors = mutableSlotColors.getValue().toMutableList()
            colors[position] = color
            ConHubDb.insertOrReplace(device.copy(jacketColors = colors))
        }
    }

    fun setLightsOn(isActive: Boolean) {
        if (mutableLightsOn.getValue() == isActive) {
            return
        }
        selectedDevice?.let { ConHubDb.insertOrReplace(it.copy(jacketIlluminationActive = isActive)) }
    }

    /**
     * Pushes the current jacket settings to the device.
     */
    private fun syncConnection() {
        // This does nothing until a record has been matched.
        selectedDevice?.let { device ->
            connectionService.applyJacketSettings(device.toJacketSettings())
        }
    }
}
