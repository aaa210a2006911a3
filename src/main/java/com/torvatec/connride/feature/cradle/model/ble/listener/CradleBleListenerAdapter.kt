/*
 * Gives every CradleModelListener callback an empty body, so subclasses such as the ConHub bridge
 * listener override only the events they care about and ignore the rest.
 */
package com.torvatec.connride.feature.cradle.model.ble.listener

import android.bluetooth.BluetoothDevice

import com.torvatec.connride.connectivity.bluetooth.BleError
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus
import com.torvatec.connride.feature.cradle.model.ble.DiscoveryStatus
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleDeviceExtendedInfo
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleDeviceInfo

@ExperimentalUnsignedTypes
open class CradleBleListenerAdapter : CradleBleModel.CradleModelListener {
    override fun onStatusChanged(status: BleConnectionStatus) = Unit

    override fun onDeviceInfo(deviceInfo: CradleDeviceInfo?) = Unit

    override fun onExtendedInfo(extendedInfo: CradleDeviceExtendedInfo?) = Unit

    override fun onDiscoveryStatusChanged(status: DiscoveryStatus) = Unit

    override fun onDevicesFound(devices: List<BluetoothDevice>) = Unit

    /**
     * Raw LIN frames are dropped unless a subclass overrides this.
     */
    override fun onLinData(data: ByteArray) = Unit

    override fun onError(error: BleError) = Unit
}
