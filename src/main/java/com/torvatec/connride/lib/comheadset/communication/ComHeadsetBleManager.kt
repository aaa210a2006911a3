/*
 * Keeps one BLE link to a ComHeadset device: it throttles and retries connection attempts and
 * publishes the link state as a ComConnectionStatus flow. Once the device is connected, it
 * subscribes to the TX characteristic. Each incoming message is passed to InfoMessageParser, which
 * returns new ComHeadsetProperties, and an BluetoothIntercomProperties flow is derived from them. Outgoing commands
 * are written without response to the RX characteristic, either at once or through CommandQueue.
 * The connection callbacks on this same object drive the retries and cleanup. onStop fires on a
 * disconnect only after disconnectHeadset() has set disconnectRequested, or directly when the link is
 * already down.
 */
package com.torvatec.connride.lib.comheadset.communication

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import com.torvatec.connride.feature.comheadset.model.ble.ComHeadsetBleConstants
import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandTypes
import com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus
import com.torvatec.connride.lib.comheadset.constants.status.ComHeadsetLanguageType
import com.torvatec.connride.lib.comheadset.constants.status.OtaState
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import com.torvatec.connride.lib.comheadset.BluetoothIntercomProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.exception.BluetoothDisabledException
import no.nordicsemi.android.ble.exception.DeviceDisconnectedException
import no.nordicsemi.android.ble.exception.InvalidRequestException
import no.nordicsemi.android.ble.exception.RequestFailedException
import no.nordicsemi.android.ble.observer.ConnectionObserver as BleConnectionCallbacks
import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Level
import java.util.logging.Logger

/**
 * onStop is invoked after close() whenever a disconnect was asked for through disconnectHeadset(). It may be
 * null, in which case that step is skipped.
 */
class ComHeadsetBleManager(
    context: Context,
    private val onStop: (() -> Unit)? = null,
) : BleManager(context), BleConnectionCallbacks {

    private val logger = Logger.getLogger("ComHeadsetBleManager")

    /**
     * Scope for delayed reconnects; each scheduled reconnect is an independent coroutine, so
     * several can be pending at once.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    // Connection status
    private val connectionStatus = MutableStateFlow(ComConnectionStatus.SCANNED)
    /**
     * Read-only view of the link state; it starts at SCANNED and is written only through
     * setConnectionStatus.
     */
    val connectionStatusFlow: StateFlow<ComConnectionStatus> = connectionStatus

    // ComHeadset Properties
    private val comHeadsetProperties = MutableStateFlow(ComHeadsetProperties())
    /**
     * Replaced as a whole on every change (copy, then assign), so collectors always see a complete
     * snapshot and never a half-updated object.
     */
    val comHeadsetPropertiesFlow: StateFlow<ComHeadsetProperties> = comHeadsetProperties

    // OTA State
    private val otaState = MutableStateFlow(BluetoothIntercomProperties())
    /**
     * Recomputed from the parsed properties in handleInfoMessage and not written anywhere else.
     */
    val otaStateFlow: StateFlow<BluetoothIntercomProperties> = otaState

    // Retry and disconnect handling
    private val retryCounter = AtomicInteger(0)
    /**
     * Set by disconnectHeadset()/internalDisconnect and cleared in onDeviceConnected;
     * onDeviceDisconnected checks it to decide whether to call close() and onStop.
     */
    private var disconnectRequested = false
    /**
     * True once any non-null notification payload has arrived since the last disconnect; shouldClearCacheWhenDisconnected()
     * returns its negation.
     */
    private var authChallengeReceived = false

    // Current device reference
    private var currentDevice: BluetoothDevice? = null

    // Characteristics
    var txCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Both characteristics are looked up in isRequiredServiceSupported and nulled in onServicesInvalidated; writeCommand and the
     * init/teardown jobs read whatever value is current.
     */
    var rxCharacteristic: BluetoothGattCharacteristic? = null

    // Command queue for BLE write operations
    private val commandQueue = CommandQueue()

    /**
     * Created lazily by getGattCallback() and then reused, so the manager keeps a single callback instance.
     */
    private var gattCallback: GattCallback? = null

    override fun getGattCallback(): BleManager.BleManagerGattCallback {
        if (this.gattCallback == null) {
            this.gattCallback = GattCallback()
        }
        return this.gattCallback!!
    }

    /**
     * Inner class, so its overrides read and write the manager's characteristic fields, queue and
     * init job directly.
     */
    private inner class GattCallback : BleManager.BleManagerGattCallback() {
        /**
         * Returns true only when the RTX service exists and both the TX and RX characteristics
         * were found in it. If the service is missing, the fields keep their previous values and
         * the result depends on those.
         */
        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            logger.finest { "isRequiredServiceSupported" }

            logger.finest { "services ${gatt.services.size}" }
            val rtx = ComHeadsetBleConstants.SENA_APP_SERVICE_RTX
            val tx = ComHeadsetBleConstants.SENA_APP_CHARACTERIISTICS_TX

            val connRideServices = gatt.getService(rtx)
            if (connRideServices != null) {
                txCharacteristic = connRideServices.getCharacteristic(tx)

                logger.finest { "txCharacteristic ${txCharacteristic?.service?.uuid} ${txCharacteristic?.properties}" }

                rxCharacteristic = connRideServices.getCharacteristic(ComHeadsetBleConstants.SENA_APP_CHARACTERIISTICS_RX)

                logger.finest { "rxCharacteristic ${rxCharacteristic?.service?.uuid} ${rxCharacteristic?.properties}" }
            }

            return listOf(txCharacteristic, rxCharacteristic).all { it != null }
        }

        /**
         * Drops the characteristic references, forgets the init job and empties the queue, so
         * nothing keeps writing to handles of invalidated services.
         */
        override fun onServicesInvalidated() {
            logger.finest { "onServicesInvalidated" }
            // Clear characteristic references
            txCharacteristic = null
            rxCharacteristic = null
            // Clearing bleInitJob here makes the next initialize call take the direct initialization path
            // instead of tearing down first.
            setLastScheduleTodo(null)
            commandQueue.reset()
        }

        /**
         * bleInitJob is only cleared in onServicesInvalidated, so after a disconnect (which cancels but keeps the
         * job) a later initialize goes through tearDown before re-initializing.
         */
        override fun initialize() {
            super.initialize()
            logger.finest { "initialize" }

            // If an init job exists, tear down first and initialize again once that is done
            bleInitJob?.let { job ->
                logger.info { "Init already called, initializing again" }
                // invokeOnCompletion also fires when the teardown job is cancelled or fails, so
                // initializeCharacteristics runs again in every case.
                job.cancel()
                val newJob = tearDown()
                newJob.invokeOnCompletion {
                    this@ComHeadsetBleManager.initializeCharacteristics()
                }
                // Non-local return out of initialize, so the run branch below runs only when no init job
                // exists.
                return
            } ?: run {
                this@ComHeadsetBleManager.initializeCharacteristics()
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int) {
            super.onMtuChanged(gatt, mtu)

            logger.finest { "ComHeadset onMtuChanged: $mtu" }
        }
    }

    /**
     * Both timestamps start at 0, so the first connectHeadset() always passes the cooldown checks against
     * the current wall-clock time.
     */
    private var lastDisconnectTime = 0L
    private var lastConnectionAttempt = 0L
    /**
     * Example: last attempt at 10000 ms and connectHeadset() called at 11500 ms gives 1500 < 3000, so the
     * call is dropped.
     */
    private val connectionCooldownMs = 3000L  // Minimum 3 seconds between connection attempts

    private var bleInitJob: Job? = null
    private var tearDownJob: Job? = null
    private val defaultScope = CoroutineScope(Dispatchers.Default)

    private fun setConnectionStatus(status: ComConnectionStatus) {
        connectionStatus.value = status
    }

    /**
     * Only here does the status become CONNECTED, so connectHeadset() refuses new attempts from this
     * point until a disconnect or failure changes the status.
     */
    override fun onDeviceReady(device: BluetoothDevice) {
        logger.fine { "onDeviceReady: ${device}" }
        setConnectionStatus(ComConnectionStatus.CONNECTED)
    }

    override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
        logger.finest { "onDeviceDisconnected: ${device}, reason ${DisconnectReason.describe(reason)} (${reason})" }
        setConnectionStatus(ComConnectionStatus.DISCONNECTED)
        // Recorded so that connectHeadset() can postpone a fresh attempt until connectionCooldownMs has
        // passed since this moment.
        lastDisconnectTime = System.currentTimeMillis()
        setOtaProgress(false)
        cancelQueue()
        // Cancels the running init coroutine but keeps the reference, which later makes initialize run
        // tearDown first.
        bleInitJob?.cancel()
        authChallengeReceived = false

        // An unexpected drop leaves disconnectRequested false, so close() and onStop are not called
        // and the manager stays usable.
        if (disconnectRequested) {
            close()
            onStop?.invoke()
            logger.finest {
                "onDeviceDisconnected: device ${device}, reason ${
                    DisconnectReason.describe(
                        reason
                    )
                } (${reason}), onStopIsNull ${onStop == null}"
            }
        }
    }

    override fun onDeviceConnected(device: BluetoothDevice) {
        // A successful link clears any earlier disconnect request and restores the full retry
        // budget for the next failure series.
        disconnectRequested = false
        retryCounter.set(0)
        logger.fine { "onDeviceConnected: ${device}" }
    }

    override fun onDeviceConnecting(device: BluetoothDevice) {
        setConnectionStatus(ComConnectionStatus.CONNECTING)
        logger.fine { "onDeviceConnecting: ${device}" }
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
        setConnectionStatus(ComConnectionStatus.DISCONNECTING)
        logger.fine { "onDeviceDisconnecting: ${device}" }
    }

    override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
        logger.finest {
            "onDeviceFailedToConnect: ${device}, reason ${
                DisconnectReason.describe(
                    reason
                )
            } (${reason})"
        }

        lastDisconnectTime = System.currentTimeMillis()

        // Only these failure reasons lead to a reconnect attempt
        if (reason == 3
            || reason == 4
            || reason == 10
        ) {
            // getAndIncrement returns the old value. Failures with counts 0, 1 and 2 each schedule
            // a reconnect after 600 ms, and the fourth consecutive failure (count 3) sets PAIRED
            // instead. The count goes back to 0 only in onDeviceConnected.
            val currentRetry = retryCounter.getAndIncrement()
            logger.finest { "onDeviceFailedToConnect: increment retryCounter -> $currentRetry" }

            if (currentRetry < 3) {
                // The reconnect goes through internalConnect, so neither the attempt throttle nor
                // the disconnect cooldown in connectHeadset() applies to it.
                scheduleReconnect(device, 600)
            } else {
                setConnectionStatus(ComConnectionStatus.PAIRED)
            }
        } else {
            logger.warning { "onDeviceFailedToConnect: Reason not valid, exiting reconnecting attempt." }
        }
    }

    @SuppressLint("MissingPermission")
    private fun scheduleReconnect(device: BluetoothDevice, delayMs: Long) {

        logger.info("scheduleReconnect: in ${delayMs}ms to ${device.address} currentStatus=${connectionStatus.value}")

        // The device is captured, not re-read after the delay, and no status check happens before
        // reconnecting.
        ioScope.launch {

            delay(delayMs)
            logger.fine("scheduleReconnect: firing (delay=${delayMs}) statusNow=${connectionStatusFlow.value}")
            internalConnect(device)
        }
    }

    private fun describeBleInitJob(): String = "bleInitJob set to $bleInitJob"

    /**
     * Single point where bleInitJob changes, so every change is logged.
     */
    private fun setLastScheduleTodo(newBleInitTasks: Job?) {
        bleInitJob = newBleInitTasks
        logger.fine(::describeBleInitJob)
    }

    /**
     * Builds a new OtaProperties with otaState chosen by status, wraps it in a copied properties
     * object and publishes that in one assignment.
     */
    fun setOtaUploadCompleted(status: Boolean) {
        logger.fine { "onOtaUploadCompleted with status:  $status" }

        val oldProperties = comHeadsetProperties.value
        val oldOta = oldProperties.otaProperties
        val newOta = oldOta.copy(
            otaState = if (status) OtaState.OTA_FAILED else OtaState.OTA_COMPLETED
        )
        val newProp = oldProperties.copy(otaProperties = newOta)
        logger.finest { "onOtaUploadCompleted: new otaState=${newProp.otaProperties.otaState}" }
        comHeadsetProperties.value = newProp
    }

    /**
     * Also called with false from onDeviceDisconnected, so a lost link always clears the
     * upload-in-progress flag.
     */
    fun setOtaProgress(status: Boolean) {
        logger.fine { "setOtaProgress status: $status" }

        val oldProperties = comHeadsetProperties.value
        val oldOta = oldProperties.otaProperties
        val newOta = oldOta.copy(isOtaUploadInProgress = status)
        val newProp = oldProperties.copy(otaProperties = newOta)
        comHeadsetProperties.value = newProp
    }

    /**
     * Public entry that applies, in order, the attempt throttle, the CONNECTING/CONNECTED guard
     * and the disconnect cooldown before connecting.
     */
    @SuppressLint("MissingPermission")
    fun connectHeadset(device: BluetoothDevice) {
        logger.finest { "connectHeadset: ${device}" }
        val currentTime = System.currentTimeMillis()

        val timeSinceLastAttempt = currentTime - lastConnectionAttempt
        if (timeSinceLastAttempt < connectionCooldownMs) {
            logger.fine("Connection throttled (${timeSinceLastAttempt}ms < ${connectionCooldownMs}) lastConnectionAttempt=${lastConnectionAttempt}")
            return
        }

        // Stamped before the state checks, so a call that is ignored for being CONNECTING still
        // resets the 3 s throttle window.
        lastConnectionAttempt = currentTime

        // If already connecting or connected, ignore
        val statusBeforeConnect = connectionStatus.value
        if (statusBeforeConnect == ComConnectionStatus.CONNECTING || statusBeforeConnect == ComConnectionStatus.CONNECTED) {
            logger.fine("Connection ignored due to device state: $statusBeforeConnect")
            return
        }

        val timeSinceDisconnect = currentTime - lastDisconnectTime
        if (timeSinceDisconnect < connectionCooldownMs) {
            // Example: the link dropped at 9000 ms and connectHeadset() runs at 11000 ms, so 2000 < 3000
            // and the attempt is scheduled 1000 ms later rather than dropped.
            val waitTime = connectionCooldownMs - timeSinceDisconnect
            scheduleReconnect(device, waitTime)
            return
        }

        internalConnect(device)
    }

    private fun internalConnect(device: BluetoothDevice) {
        logger.fine { "internalConnect: $device" }
        // Calls cancelPendingConnection() on any earlier request before the stored reference is overwritten below.
        connectRequest?.cancelPendingConnection()

        // Set before the request is built, so a connectHeadset() arriving meanwhile is ignored by the
        // state guard.
        setConnectionStatus(ComConnectionStatus.CONNECTING)

        // Kept only for log messages in disconnect paths.
        currentDevice = device
        // The fail lambda only logs; retry decisions are made in onDeviceFailedToConnect.
        connectRequest = connect(device).useAutoConnect(true).timeout(20000)
            .fail { failedDevice: BluetoothDevice, reason: Int ->
                logger.severe {
                    "internalConnect: Connection with device $failedDevice failed, FailCallback reason: $reason"
                }
            }
        connectRequest?.enqueue()
    }

    private var connectRequest: ConnectRequest? = null

    @SuppressLint("MissingPermission")
    fun disconnectHeadset() {
        logger.fine { "disconnectHeadset: ${currentDevice}, status ${connectionStatus.value}" }
        // DISCONNECTED/PAIRED finish at once. DISCONNECTING only marks the request so
        // onDeviceDisconnected finishes it. Connected or connecting links are torn down actively.
        // Any other status, such as the initial SCANNED, does nothing.
        when (connectionStatus.value) {
            ComConnectionStatus.DISCONNECTED, ComConnectionStatus.PAIRED -> {
                logger.fine { "disconnectHeadset: Device already DISCONNECTED/PAIRED state, calling close() directly" }
                close()
                onStop?.invoke()
            }

            ComConnectionStatus.DISCONNECTING -> {
                disconnectRequested = true
            }

            ComConnectionStatus.CONNECTED, ComConnectionStatus.CONNECTING -> {
                internalDisconnect()
            }

            else -> {}
        }
    }

    @SuppressLint("MissingPermission")
    private fun internalDisconnect() {
        logger.fine { "internalDisconnect: ${currentDevice}" }
        // Pending queued writes are dropped before the link goes, so none of them runs against a
        // closing connection.
        commandQueue.reset()
        // Set before the request so onDeviceDisconnected, which runs afterwards, sees it and calls
        // close() and onStop.
        disconnectRequested = true

        disconnect().fail { failedDevice: BluetoothDevice, reason: Int ->
            logger.severe {
                "internalDisconnect: Disconnection with device $failedDevice failed, FailCallback reason: $reason"
            }
        }.enqueue()
    }

    /**
     * Replaces every OTA field with the OtaProperties defaults while keeping all other properties.
     */
    fun resetOta() {
        logger.fine { "resetOta" }
        comHeadsetProperties.value =
            comHeadsetProperties.value.copy(
                otaProperties = ComHeadsetProperties.OtaProperties()
            )
    }

    /**
     * The write runs when CommandQueue runs this lambda; processNextCommand is handed to the
     * parser in handleInfoMessage.
     */
    fun enqueueCommand(commandToSend: Pair<ByteArray, List<ComHeadsetCommandTypes>>) {
        commandQueue.enqueue {
            writeCommand(commandToSend)
        }
    }

    // COMMAND WRITING
    @SuppressLint("MissingPermission")
    fun sendCommandNow(commandToSend: Pair<ByteArray, List<ComHeadsetCommandTypes>>) {
        // Bypasses CommandQueue, so this write is not ordered relative to queued commands.
        writeCommand(commandToSend)
    }

    @SuppressLint("MissingPermission")
    private fun writeCommand(commandToSend: Pair<ByteArray, List<ComHeadsetCommandTypes>>) {
        try {
            // Without-response write type is set on the shared characteristic object, so it
            // applies to every later write through it too.
            rxCharacteristic?.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            // commandToSend.second must be non-empty, because both the failure and success
            // callbacks read its first element for logging.
            writeCharacteristic(
                rxCharacteristic,
                commandToSend.first,
            ).fail { _: BluetoothDevice, status: Int ->
                logger.severe {
                    "executeCommand: Failed to write command ${commandToSend.second[0]} with status $status"
                }
            }.done {
                logger.fine { "executeCommand: Comheadset command ${commandToSend.second[0]} sent successfully" }
            }.enqueue()
        } catch (e: RequestFailedException) {
            logger.severe { "Write Command failed: ${e.status} ${e.message}" }
        } catch (e: DeviceDisconnectedException) {
            logger.severe { "Write Command failed: DeviceDisconnectedException ${e.message}" }
        } catch (e: BluetoothDisabledException) {
            logger.severe { "Write Command failed: BluetoothDisabledException ${e.message}" }
        } catch (e: InvalidRequestException) {
            logger.severe { "Write Command failed: InvalidRequestException ${e.message}" }
        }
    }

    /**
     * Only records the request flag and language in the published properties; no BLE write happens
     * here.
     */
    fun triggerOtaUpdate(
        status: Boolean,
        languageType: ComHeadsetLanguageType
    ) {
        logger.fine { "triggerOtaUpdate with trigger: $status and languageType: $languageType" }

        val oldProperties = comHeadsetProperties.value
        val oldOta = oldProperties.otaProperties
        val newOta = oldOta.copy(
            sendOtaRequest = status,
            languageType = languageType
        )
        val newProp = oldProperties.copy(otaProperties = newOta)
        comHeadsetProperties.value = newProp
    }

    @SuppressLint("MissingPermission")
    fun initializeCharacteristics() {
        logger.finest { "initializeCharacteristics" }
        // Any earlier init coroutine is cancelled before a new one is stored, so only the latest
        // initialization stays active.
        bleInitJob?.cancel()
        setLastScheduleTodo(defaultScope.launch {
            logger.info { "ComHeadset initialization started" }

            // The callback marks authChallengeReceived for any non-null payload, then parses it.
            // Every Throwable from parsing is caught so that one bad message does not stop later
            // messages from being handled.
            val alertRequest = setNotificationCallback(txCharacteristic)
            alertRequest.with { _, bytes ->
                val txData = bytes.value
                if (txData != null) {
                    logger.fine { "comheadset update message: $txData" }

                    authChallengeReceived = true

                    try {
                        handleInfoMessage(bytes.value)
                    } catch (th: Throwable) {
                        logger.severe { "Error handling log message: $th" }
                    }
                }
            }

            try {
                // Logs mtu before and after requestMtu(248).await(), together with the elapsed milliseconds.
                logger.info("Before set MTU: " + mtu)
                val start = System.currentTimeMillis()
                requestMtu(248).await()
                val end = System.currentTimeMillis()

                logger.info("MTU: " + mtu + " in " + (end - start) + " ms")

                // Enabling tx char notifications
                logger.fine { "Enabling tx notifications..." }
                // Only the four listed request exceptions are caught; cancellation and anything
                // else propagate out of the coroutine.
                beginAtomicRequestQueue()
                    .add(enableNotifications(txCharacteristic))
                    .await()

                logger.info { "Enabling notifications finished." }

            } catch (e: RequestFailedException) {
                logger.severe { "EnableNotifications failed: ${e.status} ${e.message}" }
            } catch (e: DeviceDisconnectedException) {
                logger.severe { "EnableNotifications failed: DeviceDisconnectedException ${e.message}" }
            } catch (e: BluetoothDisabledException) {
                logger.severe { "EnableNotifications failed: BluetoothDisabledException ${e.message}" }
            } catch (e: InvalidRequestException) {
                logger.severe { "EnableNotifications failed: InvalidRequestException ${e.message}" }
            }
        })
    }

    /**
     * Returns the teardown job so that initialize can re-run initialization when it finishes.
     */
    private fun tearDown(): Job {
        logger.finest { "tearDown" }
        // A second teardown cancels the first, whose completion handler in initialize still fires on
        // cancellation.
        tearDownJob?.cancel()
        // Queued commands are discarded before the characteristics are released.
        commandQueue.reset()

        tearDownJob = defaultScope.launch {
            logger.fine { "Tearing down previous init job" }
            removeNotificationCallback(txCharacteristic)
            removeNotificationCallback(rxCharacteristic)
            // A failure on the TX call skips the RX call, and the error is logged instead of
            // thrown.
            try {
                disableNotifications(txCharacteristic).await()
                disableNotifications(rxCharacteristic).await()
            } catch (e: RequestFailedException) {
                logger.severe { "Disabling characteristics failed: ${e.status}" }
            } catch (e: DeviceDisconnectedException) {
                logger.severe { "Disabling characteristics failed: Device disconnected" }
            } catch (e: BluetoothDisabledException) {
                logger.severe { "Disabling characteristics failed: Bluetooth disabled" }
            } catch (e: InvalidRequestException) {
                logger.severe { "Disabling characteristics failed: Invalid Request" }
            }

            logger.fine { "Teardown finished" }
        }
        return tearDownJob!!
    }

    /**
     * Returns true only while no notification payload has arrived since the last disconnect,
     * because onDeviceDisconnected resets the flag and the TX callback sets it.
     */
    override fun shouldClearCacheWhenDisconnected(): Boolean {
        val shouldClear = !authChallengeReceived
        logger.fine("shouldClearCacheWhenDisconnected=$shouldClear (authChallengeReceived=$authChallengeReceived)")
        return shouldClear
    }

    /**
     * Maps priorities to java.util.logging levels: 2 to FINEST, 3 to FINE, 4 to INFO, 5 to
     * WARNING, and 6 or 7 to SEVERE. Any other value falls back to FINE.
     */
    override fun log(priority: Int, message: String) {
        val logLevel: Level
        when (priority) {
            3 -> {
                logLevel = Level.FINE
            }

            4 -> {
                logLevel = Level.INFO
            }

            5 -> {
                logLevel = Level.WARNING
            }

            2 -> {
                logLevel = Level.FINEST
            }

            6, 7 -> {
                logLevel = Level.SEVERE
            }

            else -> {
                logLevel = Level.FINE
            }
        }
        if (logger.isLoggable(logLevel)) {
            // The prefix marks lines coming through log so they can be told apart from this class's
            // own messages in the same logger.
            logger.log(logLevel, "[Nordic] $message")
        }
    }

    /**
     * A null payload is ignored. Otherwise the parser receives the current properties and
     * processNextCommand, so advancing the command queue happens from within incoming message
     * handling.
     */
    private fun handleInfoMessage(infoMessage: ByteArray?) {
        infoMessage?.let {
            val response = InfoMessageParser.parse(
                infoMessage,
                comHeadsetProperties.value,
                commandQueue::completeCurrentCommand
            )

            comHeadsetProperties.value = response.first.copy()
            // The OTA flow is derived from the same parsed properties, so both flows are updated
            // from one parse result.
            otaState.value = response.first.copy().toOtaStatus()
            logger.finest {
                "HandleInfoMessage: updated comHeadsetProperties = ${comHeadsetPropertiesFlow.value}"
            }
        }
    }

    /**
     * Init blocks and property initializers run in the order they appear, so registering last
     * means every field the callbacks touch already exists.
     */
    init {
        // Register this manager for its own connection callbacks
        setConnectionObserver(this)
    }
}
