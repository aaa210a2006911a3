package com.torvatec.connride.feature.jacket.model.ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.torvatec.connride.feature.bluetooth.BluetoothConnector
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.JacketDeviceSettings
import com.torvatec.connride.feature.jacket.JacketSettings
import com.torvatec.connride.feature.jacket.model.ble.communication.JacketInfo
import com.torvatec.connride.feature.jacket.model.ble.communication.JacketPacket
import com.torvatec.connride.feature.jacket.model.ble.communication.JacketStatusData
import com.torvatec.connride.feature.jacket.model.ble.communication.SwitchPressHandler
import com.torvatec.connride.feature.jacket.model.ble.softwareupdate.JacketSoftwareUpdateHandler
import java.time.LocalDateTime
import java.util.logging.Logger

/**
 * The app's side of the jacket link, over [JacketBleManager]: ConHub connects, disconnects and
 * sends settings through it as its [BluetoothConnector]; it keeps the last state the jacket
 * reported and hands update messages to [JacketSoftwareUpdateHandler].
 */
@ExperimentalUnsignedTypes
open class JacketBleModel(private val manager: JacketBleManager) : BluetoothConnector {

    constructor(context: Context) : this(JacketBleManager(context))

    /** What the manager receives from the jacket. */
    interface Listener {
        fun onInfoBytes(infoBytes: ByteArray)
        fun onCommandResponse(response: ByteArray?)
        fun onUpdateMessage(message: ByteArray)
    }

    private val logger = Logger.getLogger("JacketBleModel")

    private var connected = false
    private var deviceId: String? = null
    private var lastSync: LocalDateTime? = null
    private var lastStatus: JacketStatusData? = null

    init {
        manager.listener = object : Listener {
            override fun onInfoBytes(infoBytes: ByteArray) {
                lastSync = LocalDateTime.now()
                lastStatus = JacketInfo.parse(infoBytes)?.status
                JacketBleConnectionHolder.notifyChanged()
            }

            /** A packet of [JacketPacket.SIZE] bytes tells of a switch press; others answer a command. */
            override fun onCommandResponse(response: ByteArray?) {
                if (response?.size == JacketPacket.SIZE) {
                    SwitchPressHandler.handlePacket(response)
                    return
                }
                logger.fine("jacket command response: ${response?.joinToString("-") { String.format("%02X", it) }}")
            }

            override fun onUpdateMessage(message: ByteArray) {
                JacketSoftwareUpdateHandler.onJacketUpdateReceived(message)
            }
        }
    }

    fun isConnectedToJacket() = connected

    fun setConnected(isConnected: Boolean) {
        connected = isConnected
        JacketBleConnectionHolder.notifyChanged()
    }

    fun setDeviceId(id: String?) {
        deviceId = id
    }

    fun getDeviceId() = deviceId

    fun onConnectFailed(device: BluetoothDevice, reason: Int) {
        logger.warning("Connection to jacket ${device.address} failed: $reason")
        setConnected(false)
    }

    /** Time of the last info the jacket sent, and the state it reported then. */
    fun syncAndStatus(): Pair<LocalDateTime?, JacketStatusData?> = lastSync to lastStatus

    fun sendCommand(command: JacketStatusData) = manager.sendCommand(command)

    /** Sends one software update packet. */
    open fun sendPacket(packet: ByteArray) = manager.sendUpdateMessage(packet)

    /** Readies the link for a software update: the jacket's requests come as update notifications. */
    open fun reset() {
        lastStatus = null
        manager.enableUpdateNotifications()
    }

    // BluetoothConnector

    override fun startScan() {
        // ConHub scans for the jacket's service (getPairedDevices) with the other devices.
    }

    override fun isConnected() = connected

    override fun connect(device: BluetoothDevice) = manager.connectToDevice(device)

    /** Ends the link; ConHub hears of it as of the cradle's: the jacket stays known, as paired. */
    override fun disconnect() {
        dropLink()
        JacketSettings.getLastConnectedAddress()?.let { ConHubFacade.updateDeviceStatus(it, ConHubDeviceStatus.PAIRED) }
    }

    /** ConHub has dropped the jacket's row already: the link ends without a status for it. */
    override fun forgetDevice(device: BluetoothDevice) {
        if (JacketSettings.getLastConnectedAddress() == device.address) {
            dropLink()
            JacketSettings.setLastConnectedAddress(null)
        }
    }

    private fun dropLink() {
        setConnected(false)
        manager.setReconnectEnabled(true)
    }

    /** The service UUIDs, in short form, that identify a jacket in a scan. */
    override fun getPairedDevices(): List<String> = listOf(JacketBleManager.pairingServiceUuid.toString())

    override fun applyJacketSettings(settings: JacketDeviceSettings) = sendCommand(JacketStatusData.fromSettings(settings))

    override fun getDeviceName(): String? = JacketSettings.getLastConnectedAddress()
}
