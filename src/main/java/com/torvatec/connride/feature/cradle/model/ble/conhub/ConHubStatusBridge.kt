/*
 * Mirrors the cradle BLE model's connection status into ConHubFacade as device statuses keyed by
 * the Bluetooth address, and passes pairing, disconnect and simulation requests on to the cradle
 * model and CradleBikeManager. The status listener is registered in the object's init block, so
 * updates only start after something first touches the object. Nothing is pushed while the CONHUB
 * feature is disabled.
 */
package com.torvatec.connride.feature.cradle.model.ble.conhub

import android.bluetooth.BluetoothDevice

import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.cradle.CradleSimulation
import com.torvatec.connride.feature.cradle.model.bike.CradleBikeManager
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.ble.listener.CradleBleListenerAdapter

import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
object ConHubStatusBridge {
    /**
     * Resolved lazily through Koin on first access, which happens in init, so CradleBleModel must
     * be registered with Koin before this object is first used.
     */
    private val cradleModel: CradleBleModel by KoinJavaComponent.inject(CradleBleModel::class.java)

    private val connectionListener =
        object : CradleBleListenerAdapter() {
            override fun onStatusChanged(status: BleConnectionStatus) {
                // Checked on every call, so toggling the feature takes effect at the next status
                // change without re-registering the listener.
                if (!Features.isFeatureEnabled(FeatureId.CONHUB)) {
                    return
                }
                // Only three states are mapped; any other status returns early and ConHub keeps
                // its previous value. Disconnected maps to PAIRED, so a dropped link leaves the
                // device listed as paired.
                val connectionStatus =
                    when (status) {
                        is BleConnectionStatus.Disconnected -> ConHubDeviceStatus.PAIRED
                        is BleConnectionStatus.Connecting -> ConHubDeviceStatus.CONNECTING
                        is BleConnectionStatus.Authenticated -> ConHubDeviceStatus.CONNECTED
                        else -> return
                    }
                // A status without a device is ignored, since the address is the key ConHub uses.
                status.device?.let {
                    ConHubFacade.updateDeviceStatus(
                        it.address,
                        connectionStatus,
                    )
                }
            }
        }

    init {
        // The object is a singleton, so the listener is added once.
        cradleModel.addListener(connectionListener)
    }

    fun pairDevice(device: BluetoothDevice) {
        this.cradleModel.connect(device)
    }

    fun stopScanning() {
        this.cradleModel.disconnect()
    }

    /**
     * The developer page's LIN simulator link (LinSimulatorConnector) stands for the cradle's, or for the LIN2BLE
     * gateway's, which hands on the same LIN frames: while it is held, its bike data connects the bike.
     */
    fun setSimulationConnected(connected: Boolean, simulationType: CradleSimulation.SimulationType) {
        CradleBikeManager.onSimulationConnected(connected)
    }
}
