/*
 * Connects the cradle's BLE layer to the rest of the app. It runs discovery and connection through
 * CradleDiscovery and CradleConnectivity, receives authentication, device info, LIN, notification
 * and command events from the current CradleBleManager, and passes them on to registered
 * CradleModelListener objects. Connectivity and authentication callbacks both feed updateStatus,
 * whose setter notifies listeners, may open onboarding and toggles sensor availability. Manager
 * handlers are pointed at this model's callback objects by registerCallbacks. When authentication
 * succeeds, the settings saved for the device are written back, built on top of the command state
 * the cradle last reported.
 */
package com.torvatec.connride.feature.cradle.model.ble

import android.bluetooth.BluetoothDevice
import androidx.appcompat.app.AppCompatActivity
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.connectivity.bluetooth.BleError
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore
import com.torvatec.connride.feature.cradle.bikedata.CradleFrameHandler
import com.torvatec.connride.feature.cradle.model.accelerometer.CradleModeController
import com.torvatec.connride.feature.cradle.model.bike.CradleBikeManager
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus.Authenticated
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus.Disconnected
import com.torvatec.connride.feature.cradle.model.ble.communication.authentication.CradleAuthentication
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleDeviceExtendedInfo
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleDeviceInfo
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleInfoHandler
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.ExtendedInfoHandler
import com.torvatec.connride.feature.cradle.model.ble.connectivity.CradleConnectivity
import com.torvatec.connride.feature.cradle.model.ble.connectivity.CradleDiscovery
import com.torvatec.connride.feature.cradle.model.ble.manager.CradleBleProvider
import com.torvatec.connride.feature.cradle.model.helpers.CradleOnboardingLauncher
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.lin.serial.LinSource
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.utils.Base64Utils
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Holds one cradle connection's state and the shared list of listeners; every property setter fans
 * its new value out to all listeners.
 */
@ExperimentalUnsignedTypes
class CradleBleModel : KoinComponent {

    interface CradleModelListener {
        fun onError(error: BleError)
        fun onStatusChanged(status: BleConnectionStatus)
        fun onLinData(data: ByteArray)
        fun onDeviceInfo(info: CradleDeviceInfo?)
        fun onDevicesFound(devices: List<BluetoothDevice>)
        fun onExtendedInfo(info: CradleDeviceExtendedInfo?)
        fun onDiscoveryStatusChanged(status: DiscoveryStatus)
    }

    private val log = Logger.getLogger("[Cradle BLE] CradleBleModel")
    /**
     * Read from CradleBleProvider on each access, so calls always go to whatever manager the
     * provider currently holds.
     */
    private val bleManager: CradleBleManager
        get() = CradleBleProvider.instance.manager

    private val toastMessageService: ToastMessageService by inject()

    /**
     * The equality check compares instances, because the subclasses are plain classes. A new
     * Disconnected(null) therefore still notifies listeners even if the current status is also
     * Disconnected.
     */
    var status: BleConnectionStatus = Disconnected(null)
        private set(value) {
            if (field == value) {
                return
            }

            field = value
            listeners.forEach { listener -> listener.onStatusChanged(value) }

            // Onboarding opens only when three things hold: the link became Authenticated,
            // onboarding was never completed and the current activity is MainActivity.
            if (value is Authenticated && !CradleSettings.isCradleOnboardingCompleted && isOnMainScreen()) {
                CradleOnboardingLauncher.openOnboarding()
            }

            // Sensors are marked available for Authenticated and unavailable for every other
            // status, including Connected.
            CradleModeController.setSensorsAvailable(value is Authenticated)
        }

    var deviceInfo: CradleDeviceInfo? = null
        private set(value) {
            field = value
            listeners.forEach { listener -> listener.onDeviceInfo(value) }

            // The reported software version is saved against the bonded device's address on an IO
            // coroutine. Nothing is saved when no matching device is connected or the info or its
            // version is null.
            findConnectedDevice()?.address?.let { bluetoothAddress ->
                value?.swVersion?.let { version ->
                    GlobalScope.launch(Dispatchers.IO) {
                        ConHubFacade.saveCradleSettings(bluetoothAddress, CradleDeviceSettings(version = version))
                    }
                }
            }
        }

    var deviceExtendedInfo: CradleDeviceExtendedInfo? = null
        private set(value) {
            field = value
            listeners.forEach { listener -> listener.onExtendedInfo(value) }
        }

    var discoveryStatus: DiscoveryStatus = DiscoveryStatus.STOPPED
        private set(value) {
            field = value
            listeners.forEach { listener -> listener.onDiscoveryStatusChanged(value) }
        }

    private val discovery = CradleDiscovery()
    private val discoveryListener = DiscoveryListener()
    private val connectivity = CradleConnectivity()
    private val connectivityListener = ConnectivityListener()
    /**
     * A set, so adding the same listener twice registers it once.
     */
    private val listeners: MutableSet<CradleModelListener> = mutableSetOf()

    /**
     * Replaced rather than cleared in startDiscovery, so a list already handed to listeners stops
     * growing once a new scan starts.
     */
    private var discoveredDevices: ArrayList<BluetoothDevice> = arrayListOf()

    /**
     * Last command state reported by the cradle; applySettings builds its packet on top of these
     * bytes.
     */
    private var command: ByteArray = byteArrayOf(0, 0, 0, 0, 0, 0)
        private set(value) {
            log.fine("Cradle Command updated: " + Base64Utils.encode(field) + " -> " + Base64Utils.encode(value))
            field = value
        }

    fun addListener(listener: CradleModelListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: CradleModelListener) {
        listeners.remove(listener)
    }

    /**
     * Assigns each handler and callback slot of the given manager to this model's callback
     * objects, replacing whatever was set before.
     */
    fun registerCallbacks(cradleBleManagerInstance: CradleBleManager) {
        // all callbacks of BleManager instance
        cradleBleManagerInstance.getAuthenticationHandler().listener = authenticationCallback
        cradleBleManagerInstance.getCradleInfoHandler().listener = deviceInfoCallback
        cradleBleManagerInstance.getExtendedInfoHandler().listener = extendedInfoCallback
        cradleBleManagerInstance.linDataCallback = linDataCallback
        cradleBleManagerInstance.notificationListener = softwareUpdateCallback
        cradleBleManagerInstance.commandCallback = commandCallback
    }

    @ExperimentalUnsignedTypes
    fun connect(device: BluetoothDevice) {
        log.info("connect (${device.name})")

        // Discovery is stopped before connecting so the scan and the connection attempt do not run
        // at the same time.
        CradleBikeManager.initialize()
        discovery.stop()
        connectivity.connect(device, connectivityListener)
    }

    fun disconnect() {
        log.info("disconnect")

        connectivity.disconnect()
    }

    fun startDiscovery() {
        log.info("startDiscovery")

        // Starts with an empty list so devices from an earlier scan are reported again, and passes
        // 10_000 as the scan limit.
        discoveredDevices = arrayListOf()
        discovery.start(discoveryListener, 10_000L)
    }

    private val authenticationCallback = object : CradleAuthentication.AuthenticationListener {
        override fun onError(error: BleError) {
            log.severe("Authentication onError: $error")

            toastMessageService.showMessage(
                    "Error occurred during authentication: " + error.name,
                    null,
                    ToastMessageService.ToastMessageType.DEBUG_MESSAGE
            )
            listeners.forEach { listener -> listener.onError(error) }

            // Any authentication error also drops the link, which then reports its state through
            // ConnectivityListener.
            connectivity.disconnect()
        }

        override fun onStatusChanged(status: BleConnectionStatus) {
            log.info { "Authentication onStatusChanged: ${status.description}" }


            // On success, location permission is requested only when the current activity is an
            // AppCompatActivity. Saved settings are queued before the status is published to
            // listeners.
            if (status is Authenticated) {
                val activity = WelviTixApplication.requireInstance().currentActivity
                if (activity is AppCompatActivity) {
                    PermissionRequest(PermissionsUtil.Permission.LOCATION).request(activity)
                }

                applySavedSettings()
            }

            updateStatus(status)
        }
    }

    private val deviceInfoCallback = object : CradleInfoHandler.Listener {
        override fun onError(error: BleError) {
            log.severe("Cradle device info onError: $error")

            toastMessageService.showMessage(
                    "Error occured while retrieving device info: " + error.name,
                    null,
                    ToastMessageService.ToastMessageType.DEBUG_MESSAGE
            )
            listeners.forEach { it.onError(error) }
        }

        override fun onInfoReceived(info: CradleDeviceInfo?) {
            updateDeviceInfo(info)
        }
    }

    private val extendedInfoCallback = object : ExtendedInfoHandler.Listener {
        override fun onError(error: BleError) {
            log.severe("Cradle device info onError: $error")

            toastMessageService.showMessage(
                    "Error occured while retrieving device extended info: " + error.name,
                    null,
                    ToastMessageService.ToastMessageType.DEBUG_MESSAGE
            )
            listeners.forEach { it.onError(error) }
        }

        override fun onInfoReceived(info: CradleDeviceExtendedInfo?) {
            updateExtendedInfo(info)
        }
    }

    private val linDataCallback = object : CradleBleManager.LinDataCallback {
        override fun onError(error: BleError) {
            log.severe("CradleLinDataListener onError: ${error.name}")
            toastMessageService.showMessage(
                    "Error occured while retrieving Lin Data: " + error.name,
                    null,
                    ToastMessageService.ToastMessageType.DEBUG_MESSAGE
            )
            listeners.forEach { it.onError(error) }
        }

        override fun onLinDataReceived(linData: ByteArray) {
            // LIN data arrives as a sequence of 9-byte frames
            if (linData.size < 9 || linData.size % 9 != 0) {
                onError(BleError.RECEIVED_INVALID_LIN_DATA)
                return
            }

            // Valid data is tagged as BLE-sourced and split into frames by CradleFrameHandler
            // instead of going to listeners.
            CradleFrameHandler.splitFrames(linData, LinSource.BLE)
        }
    }

    private val softwareUpdateCallback = object : CradleBleManager.NotificationListener {
        override fun onNotification(data: ByteArray) {
            // Notification payloads are forwarded unchanged through onLinData, without the 9-byte
            // frame check.
            listeners.forEach { listener -> listener.onLinData(data) }
        }
    }

    private val commandCallback = object : CradleBleManager.CommandCallback {
        override fun onError(error: BleError) {
            // Failed commands are only logged: no toast is shown and listeners are not told.
            log.warning("command could not be sent to Cradle")
        }

        override fun onCommandStateReceived(command: ByteArray) {
            updateCommand(command)
        }
    }

    inner class DiscoveryListener : CradleDiscovery.DiscoveryListener {
        override fun onError(error: BleError) {
            toastMessageService.showMessage(
                    "Error occurred during discovery: " + error.name,
                    null,
                    ToastMessageService.ToastMessageType.DEBUG_MESSAGE
            )
            listeners.forEach { listener -> listener.onError(error) }
        }

        override fun onStatusChanged(status: DiscoveryStatus) {
            log.info { "CradleDiscovery onStatusChanged: ${status.description}" }

            updateDiscoveryStatus(status)
        }

        override fun onDeviceFound(device: BluetoothDevice) {
            // Skips devices already in this scan's list. Otherwise listeners receive the whole
            // accumulated list, not just the new device.
            if (discoveredDevices.contains(device)) {
                return
            }

            discoveredDevices.add(device)
            listeners.forEach { listener -> listener.onDevicesFound(discoveredDevices) }
        }
    }

    inner class ConnectivityListener : CradleConnectivity.ConnectivityListener {
        override fun onError(error: BleError) {
            // Cancellation is ignored completely, with no toast and no listener call.
            if (error == BleError.REASON_CANCELLED) {
                return
            }

            // Timeouts skip the debug toast but are still passed to listeners below.
            if (error != BleError.REASON_TIMEOUT) {
                toastMessageService.showMessage(
                        "Error occurred while connecting: " + error.name,
                        null,
                        ToastMessageService.ToastMessageType.DEBUG_MESSAGE
                )
            }

            listeners.forEach {
                it.onError(error)
            }
        }

        override fun onStateChanged(status: BleConnectionStatus) {
            log.info { "CradleConnectivity onStatusChanged: ${status.description}" }

            if (status is Disconnected) {
                // Cached bike data is cleared and the manager is marked not ready before listeners
                // see Disconnected.
                BikeDataStore.reset()
                bleManager.setReady(false)
            }

            updateStatus(status)
        }
    }

    private fun updateStatus(newStatus: BleConnectionStatus) {
        status = newStatus
    }

    private fun updateDeviceInfo(info: CradleDeviceInfo?) {
        deviceInfo = info
    }

    private fun updateExtendedInfo(info: CradleDeviceExtendedInfo?) {
        deviceExtendedInfo = info
    }

    private fun updateDiscoveryStatus(newStatus: DiscoveryStatus) {
        discoveryStatus = newStatus
    }

    private fun updateCommand(newCommand: ByteArray) {
        command = newCommand
    }

    fun sendSoftwareUpdateChunk(data: ByteArray) {
        log.info("sendSoftwareUpdateDataChunk")
        bleManager.writeSwUpdate(data)
    }

    fun setupSoftwareUpdate() {
        log.info("setupSoftwareUpdate")

        bleManager.enableSwUpdateNotifications()
    }

    fun breakdownSoftwareUpdate() {
        log.info("breakdownSoftwareUpdate")

        bleManager.disableSwUpdateNotifications()
    }

    /**
     * Returns the first connected device whose address matches the bonded address in
     * CradleSettings, or null when none matches.
     */
    fun findConnectedDevice() = bleManager.connectedDevices2.find { it.address == CradleSettings.bondedDeviceAddress }

    private fun applySavedSettings() {
        findConnectedDevice()?.address?.let { bluetoothAddress ->
            val savedSettings = ConHubFacade.findCradleSettings(bluetoothAddress) ?: return
            // The settings are written only once the connection priority request completes,
            // because they are applied in its done callback.
            bleManager.createConnectionPriorityRequest().done {
                applySettings(savedSettings)
            }.enqueue()
        }
    }

    fun applySettings(settings: CradleDeviceSettings) {
        // The packet is derived from the current command bytes, so its result depends on the last
        // state the cradle reported through commandCallback.
        bleManager.writeCommand(settings.toPacket(this.command))
    }

    private fun isOnMainScreen(): Boolean {
        val activity = WelviTixApplication.requireInstance().currentActivity

        // True only while the app's current activity is a MainActivity.
        return activity is MainActivity
    }
}
