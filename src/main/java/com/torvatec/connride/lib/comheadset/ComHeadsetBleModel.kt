/*
 * Wraps the BLE link to one headset `BluetoothDevice` and fulfils the `ComCommandCalls` contract
 * by forwarding to a `ComHeadsetBleManager`. Commands go out either through the manager's queue or
 * immediately, and each send records a timestamped copy in `lastSentCommand`. Paired-intercom
 * slots are edited by copying the manager's current `otaStateFlow` list, changing one entry and
 * writing the whole list back through `setBluetoothIntercomPairedDevices`. Two coroutines started
 * in `init` watch the manager's flows: one re-queries all commands while connected, the other asks
 * for names of unnamed paired devices.
 */
package com.torvatec.connride.lib.comheadset

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandTypes
import com.torvatec.connride.lib.comheadset.communication.ComCommandCalls
import com.torvatec.connride.lib.comheadset.communication.ComHeadsetBleManager
import com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus
import com.torvatec.connride.lib.comheadset.constants.status.ComHeadsetLanguageType
import com.torvatec.connride.lib.comheadset.constants.status.IntercomIndex
import com.torvatec.connride.lib.comheadset.constants.status.IntercomType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.time.LocalDateTime
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext

/**
 * The optional `onError` callback is not used here and is handed unchanged to the BLE manager.
 */
class ComHeadsetBleModel (
    context: Context,
    val device: BluetoothDevice,
    onError: (() -> Unit)? = null
): ComCommandCalls(), CoroutineScope {
    /**
     * `coroutineContext` returns this scope's context, so the `launch` calls in `init` run on
     * `Dispatchers.IO`.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val logger = Logger.getLogger("ComHeadsetBleModel")

    /**
     * Declared before `init`, so the manager already exists when the collectors start.
     */
    private val bleManager = ComHeadsetBleManager(context, onError)
    private fun connectLogMessage() = "connect: ${device.address}"
    private fun disconnectLogMessage() = "disconnect: ${device.address}"
    private fun deviceStatusChangedLogMessage(deviceAddress: String, status: ComConnectionStatus) = "onDeviceStatusChanged: $deviceAddress - $status"
    private fun removeAllDevicesLogMessage(list: List<BluetoothIntercomProperties.PairedDevice>) = "updated list after removing all devices: $list"
    private fun removeIntercomLogMessage(index: IntercomIndex) = "removeBluetoothIntercom at index: $index"
    private fun removeSelectedDeviceLogMessage(list: List<BluetoothIntercomProperties.PairedDevice>) = "updated list after removing selected device: $list"
    /**
     * `command.first` is cast to `ByteArray`; the send methods always pass the framed command
     * first, so the cast holds for them.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun enqueuedCommandLogMessage(command: Pair<*, *>) = "send enqueued command to Com Headset: ${(command.first as ByteArray).toHexString()}"
    @OptIn(ExperimentalStdlibApi::class)
    private fun unqueuedCommandLogMessage(command: Pair<*, *>) = "send unqueued command to Com Headset: ${(command.first as ByteArray).toHexString()}"
    private fun setPairedDeviceLogMessage(intercomPairedDevice: BluetoothIntercomProperties.PairedDevice) = "setBluetoothIntercomPairedDevice called with device: $intercomPairedDevice"
    private fun updatedPairedDeviceLogMessage(intercomPairedDevice: BluetoothIntercomProperties.PairedDevice, index: IntercomIndex) = "Updated intercomPairedDevice: $intercomPairedDevice at index: $index"
    private fun setPairedDeviceAtLogMessage(index: IntercomIndex, intercomPairedDevice: BluetoothIntercomProperties.PairedDevice) = "setBluetoothIntercomPairedDeviceAt called with index: ${index.ordinal} and device: $intercomPairedDevice"
    private fun updatedPairedDeviceListLogMessage(list: List<BluetoothIntercomProperties.PairedDevice>) = "Updated pairedDeviceList: $list"
    private fun intercomPropertiesLogMessage(intercomProperties: BluetoothIntercomProperties) = "updateBluetoothIntercomProperties: ${intercomProperties.pairedDevices}"
    /**
     * Reads the status flow's current value, so the answer reflects the latest emitted state at
     * the moment of the call.
     */
    fun isConnected(): Boolean {
        return bleManager.connectionStatusFlow.value == ComConnectionStatus.CONNECTED
    }

    /**
     * Connects to the device through the BLE Manager
     */
    fun connect() {
        logger.fine { connectLogMessage() }
        bleManager.connectHeadset(device)
    }

    /**
     * Disconnects through the BLE Manager
     */
    fun disconnect() {
        logger.fine { disconnectLogMessage() }
        bleManager.disconnectHeadset()
    }

    /**
     * Retrieves the Intercom properties flow from the BLE Manager
     */
    fun getIntercomPropertiesFlow() = bleManager.otaStateFlow

    /**
     * Retrieves the Connection status flow from the BLE Manager
     */
    val connectionStatusFlow get() = bleManager.connectionStatusFlow

    /**
     * Forwards the flag unchanged to the manager's `setOtaUploadCompleted`.
     */
    fun setAutoReconnect(value: Boolean) {
        bleManager.setOtaUploadCompleted(value)
    }

    fun setIntercomEnabled(value: Boolean) {
        bleManager.setOtaProgress(value)
    }
    /**
     * Both the flag and the language type go unchanged to `triggerOtaUpdate`.
     */
    fun setIntercomLanguage(value: Boolean, languageType: ComHeadsetLanguageType) {
        bleManager.triggerOtaUpdate(value, languageType)
    }

    fun resetConnection() {
        bleManager.resetOta()
    }

    /**
     * Queued path: the command waits its turn in the manager, yet `lastSentCommand` is stamped at
     * hand-off time, not at transmission.
     */
    override fun sendRequest(request: Pair<ComHeadsetCommandTypes, ByteArray?>?) {
        // A command the factory could not frame is not sent.
        val commandToSend = request?.second?.let { it to listOf(request.first) } ?: return
        logger.fine { enqueuedCommandLogMessage(commandToSend) }
        bleManager.enqueueCommand(commandToSend)
        lastSentCommand = LocalDateTime.now() to commandToSend
    }
    /**
     * Immediate path through `sendCommandNow`, bypassing the queue, with the same bookkeeping as
     * `sendRequest`.
     */
    override fun sendDataRequest(request: Pair<ComHeadsetCommandTypes, ByteArray?>?) {
        val commandToSend = request?.second?.let { it to listOf(request.first) } ?: return
        logger.fine { unqueuedCommandLogMessage(commandToSend) }
        bleManager.sendCommandNow(commandToSend)
        lastSentCommand = LocalDateTime.now() to commandToSend
    }
    override fun getConfigurationFlow() = bleManager.comHeadsetPropertiesFlow
    /**
     * The private setter means only the two send methods change it; it stays null until the first
     * send.
     */
    var lastSentCommand: Pair<LocalDateTime, Pair<ByteArray, List<ComHeadsetCommandTypes>>>? = null
        private set

    /**
     * Replaces the whole slot list at once instead of clearing slots one by one.
     */
    fun clearIntercomPairedDevices() {
        // Every slot gets its own empty placeholder entry
        val emptyList = List(3) {
            BluetoothIntercomProperties.PairedDevice(
                name = null,
                bdAddress = "00:00:00:00:00:00",
                intercomType = IntercomType.SENA_INTERCOM
            )
        }
        setBluetoothIntercomPairedDevices(emptyList)
        logger.fine { removeAllDevicesLogMessage(emptyList) }
    }

    fun addBluetoothIntercomPairedDevice(intercomPairedDevice: BluetoothIntercomProperties.PairedDevice): IntercomIndex {
        logger.fine { setPairedDeviceLogMessage(intercomPairedDevice) }
        // Works on a mutable copy of the current state, so the flow's own list is never changed in
        // place.
        val pairedDeviceList = bleManager.otaStateFlow.value.pairedDevices.toMutableList()
        // The new device takes the first empty slot
        val index = IntercomIndex.fromIndex(pairedDeviceList.indexOf(
            BluetoothIntercomProperties.PairedDevice(
                name = null,
                bdAddress = "00:00:00:00:00:00",
                intercomType = IntercomType.SENA_INTERCOM
            )
        ))
        setBluetoothIntercomPairedDeviceAt(index, intercomPairedDevice)
        logger.fine { updatedPairedDeviceLogMessage(intercomPairedDevice, index) }
        return index
    }

    fun setBluetoothIntercomPairedDeviceAt(index: IntercomIndex, intercomPairedDevice: BluetoothIntercomProperties.PairedDevice) {
        logger.fine { setPairedDeviceAtLogMessage(index, intercomPairedDevice) }
        val pairedDevices = bleManager.otaStateFlow.value.pairedDevices.toMutableList()
        // Uses the enum ordinal as the list position, so the list must hold more entries than that
        // ordinal.
        pairedDevices[index.ordinal] = intercomPairedDevice
        setBluetoothIntercomPairedDevices(pairedDevices)
        logger.fine { updatedPairedDeviceListLogMessage(pairedDevices) }
    }

    fun removeBluetoothIntercom(index: IntercomIndex) {
        logger.fine { removeIntercomLogMessage(index) }
        val pairedDevices = bleManager.otaStateFlow.value.pairedDevices.toMutableList()
        // The slot is blanked with the same placeholder entry used for empty slots.
        pairedDevices[index.ordinal] = BluetoothIntercomProperties.PairedDevice(
            name = null,
            bdAddress = "00:00:00:00:00:00",
            intercomType = IntercomType.SENA_INTERCOM
        )
        setBluetoothIntercomPairedDevices(pairedDevices)
        logger.fine { removeSelectedDeviceLogMessage(pairedDevices) }
    }

    /**
     * Requests the user name for every paired device that has an address but no name
     */
    private fun updateBluetoothIntercomProperties(intercomProperties: BluetoothIntercomProperties?) {
        // A null state is ignored.
        intercomProperties ?: return
        logger.finest { intercomPropertiesLogMessage(intercomProperties) }
        // Example: [no name, address X], ["Bob", address Y] and a placeholder yields only X, so
        // one name request is sent.
        val unknownDevices = intercomProperties.pairedDevices.filter {
            it.name.isNullOrEmpty() && it.bdAddress != "00:00:00:00:00:00"
        }
        unknownDevices.forEach {
            getUsernameWithBDAddress(it.bdAddress)
        }
    }

    private fun onDeviceStatusChanged(address: String, status: ComConnectionStatus)  {
        logger.fine { deviceStatusChangedLogMessage(address, status) }

        // Checks the manager's current status rather than the `status` argument, and re-queries on
        // every emission seen while connected.
        if (isConnected()) {
            queryAllCommands()
        }
    }
    init {
        // Each collector runs in its own coroutine so a suspended `collect` on one flow does not
        // block the other.
        launch {
            bleManager.connectionStatusFlow.collect { status ->
                onDeviceStatusChanged(device.address, status)
            }
        }
        launch {
            // Every new paired-device state triggers name requests for entries still lacking a
            // name.
            bleManager.otaStateFlow.collect { intercomProperties ->
                updateBluetoothIntercomProperties(intercomProperties)
            }
        }
    }
}
