/*
 * Connects to and disconnects from a bonded cradle over BLE through the manager held by the
 * provider, and passes connection states and errors to one listener. connect stores the listener,
 * tears down any current link or pending attempt, then enqueues an auto-connect request; the class
 * sets itself as the manager's connection observer, so the library's observer callbacks become
 * listener states. Some failure codes, and an ACL disconnect broadcast that arrives mid-connect
 * for the saved bonded address, release the manager and connect again against whatever manager the
 * provider then returns. retryCount bounds the failure-code retries across calls. The bonded
 * address kept in settings is what the receiver compares against, so connect sets it and both
 * disconnect paths clear it.
 */
package com.torvatec.connride.feature.cradle.model.ble.connectivity

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.connectivity.bluetooth.BleError
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus
import com.torvatec.connride.feature.cradle.model.ble.CradleBleManager
import com.torvatec.connride.feature.cradle.model.ble.manager.CradleBleProvider
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Logger
import kotlin.ExperimentalUnsignedTypes
import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.observer.ConnectionObserver

/**
 * Class that provides connect and disconnect functionality for the cradle.
 * Takes care of recovering from some known connection failures.
 */

@ExperimentalUnsignedTypes
internal class CradleConnectivity : ConnectionObserver {

    interface ConnectivityListener {

        fun onStateChanged(status: BleConnectionStatus)

        fun onError(error: BleError)

    }

    private val logger = Logger.getLogger("[Cradle BLE] CradleConnectivity")

    /**
     * Taken once at construction from the application; init uses it to register the ACL receiver.
     */
    private val context: Context = WelviTixApplication.requireInstance().applicationContext

    /**
     * Read through the provider on every access, so after releaseManager each later use reaches
     * the manager the provider now holds rather than a reference cached earlier.
     */
    private val manager: CradleBleManager get() = CradleBleProvider.instance.manager
    /**
     * Last connect request, kept so disconnectInternal can cancel an attempt that is still pending
     * when the manager is not connected.
     */
    private var connection: ConnectRequest? = null
    private var listener: ConnectivityListener? = null

    private val maxRetries = 3
    /**
     * Checked with getAndIncrement, which compares the old value: counts 0, 1 and 2 pass, so a
     * failing code is retried three times and the fourth failure gives up.
     */
    private val retryCount = AtomicInteger(0)

    private fun connectInternal(bondedDevice: BluetoothDevice) {
        logger.info("connectInternal address=${bondedDevice.address}")
        // Saved before the request so the ACL receiver can tell that a broadcast is about this
        // device.
        CradleSettings.instance.bondedDeviceAddress = bondedDevice.address

        // Set on every call because after a reset the manager may be a different instance without
        // this observer.
        manager.setConnectionObserver( this@CradleConnectivity )
        val connectRequest: ConnectRequest = manager.connect(bondedDevice).also {
            it.useAutoConnect(true)
            // A timeout of 0 sets no time limit, so together with auto-connect the request waits
            // for the device instead of failing on time.
            it.timeout(0L)
            it.before(::onConnecting)
            it.done(::onConnected)
            // The lambda captures the requested device, so a retry reconnects to that device
            // whatever device the library reports.
            it.fail { failedDevice, status ->
                onConnectFailed(bondedDevice, failedDevice = failedDevice, status = status)
            }
            it.enqueue()
        }
        this.connection = connectRequest
    }

    private fun onConnecting(device: BluetoothDevice) {
        logger.info("Start connecting")
    }

    private fun onConnected(device: BluetoothDevice) {
        logger.info("Connection Completed")
        // A success clears the count so later failures get the full number of retries again.
        retryCount.set(0)
    }

    private fun onConnectFailed(bondedDevice: BluetoothDevice, failedDevice: BluetoothDevice, status: Int) {
        logger.severe("Connection failed. Device $failedDevice + status: ${status.toBleError()}")
        // Every failure is reported to the listener, including codes that are not retried, such as
        // -5 for a timeout.
        listener?.onError(status.toBleError())
        // Validation, null attribute, device not supported and request failed are retried with a fresh manager
        when (status) {
            -6,
            -3,
            -2,
            -4 ->

                if (retryCount.getAndIncrement() < maxRetries) {
                    logger.warning("Got ${status.toBleError().name}. Resetting CradleBleManager...")
                    // The manager is released before connectInternal so the new request goes to
                    // the manager the getter returns next.
                    CradleBleProvider.instance.releaseManager()
                    connectInternal(bondedDevice)
                } else {
                    // Once retries are used up this reports Disconnected through the observer
                    // method and resets the count for the next attempt.
                    onDeviceFailedToConnect(bondedDevice, status)
                    retryCount.set(0)
                }
        }
    }

    private fun onDisconnectComplete(device: BluetoothDevice) {
        // After a user disconnect, state callbacks reach no listener until connect sets one again.
        listener = null
    }

    private fun onDisconnectFailed(failedDevice: BluetoothDevice, status: Int) {
        logger.severe("Failed to disconnect from device: $failedDevice failureStatus: ${status.toBleError()}")
        listener?.onError(status.toBleError())
        listener = null
    }

    /**
     * The callback is hooked to then and also to invalid, so it runs even when the disconnect
     * request is rejected as invalid.
     */
    private fun disconnectInternal(onDisconnected: (() -> Unit)?) {
        logger.info("disconnectInternal")
        CradleSettings.instance.bondedDeviceAddress = null

        if (manager.isConnected) {
            manager.disconnect().also {
                it.then { device ->
                    onDisconnected?.invoke()
                }
                it.invalid { onDisconnected?.invoke() }
                it.enqueue()
            }
        } else {
            // Not connected: an earlier auto-connect request may still be pending, so it is
            // cancelled before the callback starts a new one.
            connection?.cancelPendingConnection()
            onDisconnected?.invoke()
        }
        // Reset so the next connect starts with the full number of retries.
        retryCount.set(0)
    }

    fun connect(bondedDevice: BluetoothDevice, listener: ConnectivityListener) {
        this.listener = listener
        // Any existing link or pending attempt is removed before connecting, so at most one
        // connect request of this class is active.
        disconnectInternal {
            connectInternal(bondedDevice)
        }
    }

    fun disconnect() {
        logger.info("disconnect")
        CradleSettings.instance.bondedDeviceAddress = null
        manager.disconnect().also {
            it.done(::onDisconnectComplete)
            it.fail(::onDisconnectFailed)
            // A rejected request is ignored here, so in that case the listener stays set.
            it.invalid {}
            it.enqueue()
        }
    }

    /**
     * These observer methods turn library events into listener states; onDeviceFailedToConnect is
     * also called directly once retries run out.
     */
    override fun onDeviceDisconnected(bondedDevice: BluetoothDevice, status: Int) {
        logger.info("Device is disconnected")
        notifyState(BleConnectionStatus.Disconnected(bondedDevice))
    }

    override fun onDeviceFailedToConnect(bondedDevice: BluetoothDevice, status: Int) {
        logger.info("Device failed to connect")
        notifyState(BleConnectionStatus.Disconnected(bondedDevice))
    }

    override fun onDeviceConnected(bondedDevice: BluetoothDevice) {
        logger.info("Device is connected")
        notifyState(BleConnectionStatus.Connected(bondedDevice))
    }

    /**
     * Logged only; the Connected state is sent from onDeviceConnected.
     */
    override fun onDeviceReady(bondedDevice: BluetoothDevice) {
        logger.info("Device is ready")
    }

    override fun onDeviceDisconnecting(bondedDevice: BluetoothDevice) {
        logger.info("Device is disconnecting")
        notifyState(BleConnectionStatus.Disconnecting(bondedDevice))
    }

    override fun onDeviceConnecting(bondedDevice: BluetoothDevice) {
        logger.info("Device is connecting")
        notifyState(BleConnectionStatus.Connecting(bondedDevice))
    }

    private fun notifyState(state: BleConnectionStatus) {
        // With no listener set, states are dropped silently.
        listener?.onStateChanged(state)
    }

    // Maps the BLE library's request failure codes to a BleError
    private fun Int.toBleError() = when (this) {
        -100 -> BleError.REASON_BLUETOOTH_DISABLED
        -7 -> BleError.REASON_CANCELLED
        -6 -> BleError.REASON_VALIDATION
        -5 -> BleError.REASON_TIMEOUT
        -4 -> BleError.REASON_REQUEST_FAILED
        -3 -> BleError.REASON_NULL_ATTRIBUTE
        -2 -> BleError.REASON_DEVICE_NOT_SUPPORTED
        -1 -> BleError.REASON_DEVICE_DISCONNECTED
        else -> BleError.UNKNOWN_CONNECTION_ERROR
    }

    /**
     * Acts only while the manager is connecting, the device is one of the manager's devices and
     * its address matches the saved bonded address; then it resets the manager and reconnects
     * without touching retryCount.
     */
    private val aclDisconnectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                ?: return
            if (manager.connectionState == android.bluetooth.BluetoothProfile.STATE_CONNECTING) {
                if (manager.bluetoothDevices.map { it.address }.contains(device.address)) {
                    if (device.address != CradleSettings.instance.bondedDeviceAddress) {
                        return
                    }
                    logger.warning("Got ACTION_ACL_DISCONNECTED during connection attempt to bonded device. Resetting CradleBleManager...")
                    CradleBleProvider.instance.releaseManager()
                    connectInternal( device )
                }
            }
        }
    }

    /**
     * Registered against the application context, so broadcasts arrive from construction on.
     */
    init {
        context.registerReceiver(aclDisconnectReceiver,
            IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED))
    }
}
