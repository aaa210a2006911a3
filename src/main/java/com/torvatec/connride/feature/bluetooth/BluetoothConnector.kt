/*
 * Contract for scanning for a Bluetooth device, connecting to it, disconnecting and forgetting it,
 * listing paired devices as strings, and pushing jacket settings. The ExperimentalUnsignedTypes
 * marker makes every user of the interface opt in.
 */
package com.torvatec.connride.feature.bluetooth

import android.bluetooth.BluetoothDevice
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.JacketDeviceSettings

@ExperimentalUnsignedTypes
interface BluetoothConnector {

    fun startScan()
    fun isConnected(): Boolean
    fun connect(device: BluetoothDevice)
    fun disconnect()
    fun forgetDevice(device: BluetoothDevice)
    fun getPairedDevices(): List<String>
    fun applyJacketSettings(settings: JacketDeviceSettings)

    fun getDeviceName(): String?

}
