/*
 * Mirrors a CradleBleModel's connection status, discovery status and found devices into LiveData.
 * startListening and stopListening attach and detach a listener that copies each model callback
 * into the matching field. refreshState pulls the current state from the model on demand and, when
 * a device is already connected, reports it as authenticated.
 */
package com.torvatec.connride.feature.cradle.viewmodels

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.ble.DiscoveryStatus
import com.torvatec.connride.feature.cradle.model.ble.listener.CradleBleListenerAdapter
import com.torvatec.connride.livedata.setValueSafely
import org.koin.java.standalone.KoinJavaComponent.inject

class CradleScanViewModel : ViewModel() {

    private val bleModel by inject<CradleBleModel>(CradleBleModel::class.java)

    val devices = MutableLiveData<List<BluetoothDevice>>()
    val status = MutableLiveData<BleConnectionStatus?>()
    val discoveryStatus = MutableLiveData<DiscoveryStatus?>()

    fun connect(device: BluetoothDevice) {
        bleModel.connect(device)
    }

    fun stopDiscovery() {
        bleModel.startDiscovery()
    }

    fun refreshState() {
        val connectedDevice = bleModel.findConnectedDevice()
        // With no connected device, only both statuses are copied from the model; the device list
        // stays as it is.
        if (connectedDevice == null) {
            status.value = bleModel.status
            discoveryStatus.value = bleModel.discoveryStatus
            return
        }

        // A device already in the list leaves only the connected device in it.
        val cradleList = devices.value?.toMutableList()?.let {
            // For example, with [A, B] and connected C the list becomes [A, B, C]; with connected
            // A the null result becomes [A].
            if (!it.contains(connectedDevice)) {
                it.add(connectedDevice)
                it
            } else {
                null
            }
        } ?: mutableListOf(connectedDevice)
        devices.setValueSafely(cradleList)
        // Reported as authenticated whenever a connected device is found, whatever the model's own
        // status value is.
        status.setValueSafely(BleConnectionStatus.Authenticated(connectedDevice))
        discoveryStatus.value = bleModel.discoveryStatus
    }

    private val bleListener = object : CradleBleListenerAdapter() {

        override fun onStatusChanged(status: BleConnectionStatus) {
            // Qualified because the parameter named status shadows the property.
            this@CradleScanViewModel.status.value = status
        }

        override fun onDevicesFound(deviceList: List<BluetoothDevice>) {
            devices.value = deviceList
        }

        override fun onDiscoveryStatusChanged(status: DiscoveryStatus) {
            discoveryStatus.value = status
        }
    }

    fun startListening() {
        bleModel.addListener(bleListener)
    }

    fun stopListening() {
        bleModel.removeListener(bleListener)
    }
}
