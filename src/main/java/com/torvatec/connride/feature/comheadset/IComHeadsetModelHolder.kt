/*
 * Contract for owning one headset's BLE model: it exposes the model and its connection status, and
 * connects, disconnects or removes a device.
 */
package com.torvatec.connride.feature.comheadset

import android.bluetooth.BluetoothDevice
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus
import kotlinx.coroutines.flow.StateFlow

interface IComHeadsetModelHolder {
    val comBleModel: ComHeadsetBleModel

    val comConnectionStatus: StateFlow<ComConnectionStatus>
    fun connect()
    fun disconnect()
    fun remove(device: BluetoothDevice)
}
