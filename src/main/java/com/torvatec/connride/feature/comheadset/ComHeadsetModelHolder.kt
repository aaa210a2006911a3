/*
 * Wraps one headset's BLE model, mirrors its connection status into ConHub's device list, and
 * remembers the connected address in ComHeadsetSettings. A collector starts at construction and
 * runs on Dispatchers.IO under job. connect, disconnect and remove drive the model and keep the stored address in step.
 */
package com.torvatec.connride.feature.comheadset

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.comheadset.model.settings.ComHeadsetSettings
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus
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
     * Must be declared before init: the collector launched there becomes a child of this job
     * through coroutineContext, so cancelling it stops it.
     */
    var job: CompletableJob = Job()

    init {
        launch {
            comHeadsetBleModel.connectionStatusFlow.collect {
                // Converts by ordinal, so ComConnectionStatus and ConHubDeviceStatus must keep
                // their constants in the same order.
                val status = ConHubDeviceStatus.fromOrdinal(it.ordinal)
                // ConHub's device store is this version's settings repository; the model itself
                // queries the headset's state once it is connected.
                ConHubFacade.updateDeviceStatus(comHeadsetBleModel.device.address, status)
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
