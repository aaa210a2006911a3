/*
 * Wraps one headset's BLE model, mirrors its connection status and properties into
 * CradleSettingsRepository, and remembers the connected address in ComHeadsetSettings. Two
 * collectors start at construction and run on Dispatchers.IO under job. connect, disconnect and
 * remove drive the model and keep the stored address in step.
 */
package com.torvatec.connride.feature.comheadset

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.comheadset.model.settings.ComHeadsetSettings
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus
import cradle.CradleSettingsRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ComHeadsetModelHolder(context: Context, val device: BluetoothDevice): IComHeadsetModelHolder,
    CoroutineScope by CoroutineScope(Dispatchers.IO) {

    /**
     * The callback handed to the model cancels that same model; it reads this field, so it may
     * only run after construction has assigned it.
     */
    private val comHeadsetBleModel: ComHeadsetBleModel = ComHeadsetBleModel(context, device) {
        comHeadsetBleModel.cancel()
    }

    override val comBleModel: ComHeadsetBleModel
        get() = comHeadsetBleModel

    /**
     * Must be declared before init: the collectors launched there become children of this job
     * through coroutineContext, so cancelling it stops both.
     */
    var job: CompletableJob = Job()

    init {
        launch {
            comHeadsetBleModel.connectionStatusFlow.collect {
                // Converts by ordinal, so ComConnectionStatus and ConHubDeviceStatus must keep
                // their constants in the same order.
                val status = ConHubDeviceStatus.fromOrdinal(it.ordinal)
                if (status == ConHubDeviceStatus.CONNECTED) {
                    comHeadsetBleModel.onConnected()
                }
                CradleSettingsRepository.setConnectionStatus(comHeadsetBleModel.bluetoothDevice.address, status)
            }
        }
        launch {
            comHeadsetBleModel.comHeadsetPropertiesFlow.collect {
                CradleSettingsRepository.setConnectionState(comHeadsetBleModel.bluetoothDevice.address, it.connectionState)
                it.intercomState?.let {
                    CradleSettingsRepository.setIntercomActive(it.isEnabled && !it.isPending)
                }
            }
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    override val comConnectionStatus: StateFlow<ComConnectionStatus>
        get() = comHeadsetBleModel.connectionStatusFlow

    override fun connect() {
        comHeadsetBleModel.connect()
        // remove later compares device addresses against this stored one.
        ComHeadsetSettings.deviceAddress = device.address
    }

    override fun disconnect() {
        comHeadsetBleModel.disconnect()
        ComHeadsetSettings.deviceAddress = null
        comHeadsetBleModel.resetConnection()
    }

    override fun remove(device: BluetoothDevice) {
        // Only the remembered device is disconnected and any other address is ignored; this
        // parameter shadows the device property.
        if(device.address == ComHeadsetSettings.deviceAddress) {
            disconnect()
        }
    }
}
