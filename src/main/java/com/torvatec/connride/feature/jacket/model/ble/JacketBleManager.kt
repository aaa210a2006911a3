/*
 * Manages the Bluetooth LE link to a jacket on top of the Nordic BleManager. It connects with a
 * limited number of retries, checks that the jacket's service exposes five characteristics, and
 * runs an initialization coroutine that installs handlers and writes any authentication token. An
 * authentication indication is decoded into a token, which is written once the current init job
 * completes. Only after that write succeeds are the remaining notifications enabled, and the first
 * info payload then marks the jacket connected. Commands, log configuration and update messages
 * are written from coroutines on a shared Default-dispatcher scope, and request failures are
 * logged rather than thrown. The GATT callback and these coroutines share state through the
 * characteristic fields, the init and teardown jobs and the pending token.
 */
package com.torvatec.connride.feature.jacket.model.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.util.Log
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.connectivity.bluetooth.BleError
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.jacket.model.ble.communication.JacketInfo
import com.torvatec.connride.feature.jacket.model.ble.communication.JacketStatusData
import com.torvatec.connride.feature.jacket.model.ble.log.JacketLogConfiguration
import com.torvatec.connride.feature.jacket.model.ble.log.LogHandler
import com.torvatec.connride.feature.jacket.JacketSettings
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.exception.BluetoothDisabledException
import no.nordicsemi.android.ble.exception.DeviceDisconnectedException
import no.nordicsemi.android.ble.exception.InvalidRequestException
import no.nordicsemi.android.ble.exception.RequestFailedException
import org.koin.standalone.KoinComponent

/**
 * Connection lifecycle and characteristic reads and writes for the device last passed to
 * connectToDevice; the characteristic fields are public and nullable and are cleared whenever
 * services are invalidated.
 */
class JacketBleManager(context: Context) : BleManager(context), KoinComponent {

    /**
     * GATT callback that fills and clears the outer characteristic fields and starts or restarts
     * initialization; as an inner class it reads and writes the manager's state directly.
     */
    @Suppress("NestedBlockDepth", "DEPRECATION", "MagicNumber")
    private inner class JacketGattCallback : BleManagerGattCallback() {
        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            logger.finest("isRequiredServiceSupported")
            // Each lookup yields null when the service lacks that UUID, so the all-non-null check
            // below fails for a jacket missing any of the five characteristics.
            gatt.getService(serviceUuid)?.let {
                infoCharacteristic = it.getCharacteristic(infoCharacteristicUuid)
                updateCharacteristic = it.getCharacteristic(updateCharacteristicUuid)
                authCharacteristic = it.getCharacteristic(authCharacteristicUuid)
                commandCharacteristic = it.getCharacteristic(commandCharacteristicUuid)
                logCharacteristic = it.getCharacteristic(logCharacteristicUuid)
            }
            return listOf(
                infoCharacteristic,
                updateCharacteristic,
                authCharacteristic,
                commandCharacteristic,
                logCharacteristic
            ).all { it != null }
        }

        override fun initialize() {
            super.initialize()
            logger.finest("initialize")
            // A surviving init job means initialize already ran on this manager, so the old job is
            // cancelled and a teardown coroutine is launched. initializeCharacteristics runs only
            // after that teardown, because invokeOnCompletion fires whether the job finishes,
            // fails or is cancelled.
            bleInitJob?.let {
                logger.info("Init already called, initializing again")
                it.cancel()
                tearDown()?.invokeOnCompletion {
                    initializeCharacteristics()
                }
            } ?: run {
                initializeCharacteristics()
            }
        }

        override fun onDeviceDisconnected() {
            logger.finest("onDeviceDisconnected")
            // Clears the characteristics and the init job first, so a token arriving before the
            // next initialization stays pending instead of waiting on a dead job.
            onServicesInvalidated()
            // The model and ConHub hear of the loss: the jacket stays known, connecting again
            // unless the app ended the link.
            JacketBleModelProvider.getModel()?.setConnected(false)
            connectedDevice?.let {
                ConHubFacade.updateDeviceStatus(it.address, if (reconnectEnabled) ConHubDeviceStatus.PAIRED else ConHubDeviceStatus.CONNECTING)
            }
            if (!reconnectEnabled) {
                logger.info { "Reconnecting to jacket..." }
                connectedDevice?.let {
                    connectToDevice(it)
                }
            }
        }

        override fun onServicesInvalidated() {
            logger.finest("onServicesInvalidated")
            infoCharacteristic = null
            updateCharacteristic = null
            authCharacteristic = null
            commandCharacteristic = null
            logCharacteristic = null
            // Dropping the job reference makes the next initialize take the direct path without
            // teardown, and leaves sendAuthTokenWhenReady nothing to wait on.
            setInitJob(null)
        }
    }

    private val logger = Logger.getLogger("JacketBleManager")
    private val logHandler = LogHandler()

    /**
     * Receives info, command-response and update payloads; while null, those payloads are
     * discarded.
     */
    var listener: JacketBleModel.Listener? = null
    /**
     * Set by isRequiredServiceSupported and reset to null by onServicesInvalidated; every read or
     * write path passes them on as they are, possibly null.
     */
    var authCharacteristic: BluetoothGattCharacteristic? = null
    var infoCharacteristic: BluetoothGattCharacteristic? = null
    var updateCharacteristic: BluetoothGattCharacteristic? = null
    var commandCharacteristic: BluetoothGattCharacteristic? = null
    var logCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Reset to false by connectToDevice, set by setReconnectEnabled and read in
     * onDeviceDisconnected.
     */
    private var reconnectEnabled: Boolean = false
    /**
     * Last device passed to connectToDevice, kept so onDeviceDisconnected can connect to it again.
     */
    private var connectedDevice: BluetoothDevice? = null
    /**
     * Current initialization coroutine. sendAuthTokenWhenReady waits on it, and a non-null value
     * makes initialize tear down before starting again.
     */
    private var bleInitJob: Job? = null
    /**
     * Most recent teardown coroutine; it is cancelled when a new teardown starts, so the newer one
     * supersedes it.
     */
    private var teardownJob: Job? = null
    private val maxConnectRetries = 3
    /**
     * Counts consecutive retryable connection failures. It is reset by connectToDevice, by a
     * successful connection and after giving up.
     */
    private val connectRetries = AtomicInteger(0)

    /**
     * Decoded token waiting to be written; it is kept until a write attempt completes, so an init
     * run that finishes later can still send it.
     */
    private var pendingAuthToken: ByteArray? = null

    /**
     * Every write and enable sequence runs here, so the public send methods return before the
     * request completes.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private lateinit var jacketGattCallback: JacketGattCallback

    /**
     * Creates the callback once and hands back the same instance on every later call.
     */
    override fun getGattCallback(): BleManagerGattCallback {
        if (!::jacketGattCallback.isInitialized) {
            jacketGattCallback = JacketGattCallback()
        }
        return jacketGattCallback
    }

    /**
     * Storing null only clears the token; a non-null token is also scheduled for writing after the
     * current init job.
     */
    private fun setPendingAuthToken(token: ByteArray?) {
        pendingAuthToken = token
        token?.let { tok ->
            sendAuthTokenWhenReady(tok)
        }
    }

    /**
     * Every assignment of bleInitJob goes through here, so each change is logged.
     */
    private fun setInitJob(job: Job?) {
        bleInitJob = job
        logger.fine("bleInitJob set to $bleInitJob")
    }

    /**
     * Launches teardown on the shared scope and returns its job so initialize can chain
     * re-initialization on it. The four listed request exceptions are caught and logged inside the
     * coroutine, so a failed step still lets the job complete.
     */
    private fun tearDown(): Job {
        logger.finest("tearDown")
        teardownJob?.cancel()
        return scope.launch {
            logger.fine("Tearing down previous init job")
            removeNotificationCallback(commandCharacteristic)
            removeNotificationCallback(infoCharacteristic)
            removeNotificationCallback(logCharacteristic)
            removeIndicationCallback(authCharacteristic)
            try {
                disableIndications(authCharacteristic).await()
                disableNotifications(infoCharacteristic).await()
                disableNotifications(logCharacteristic).await()
            } catch (e: RequestFailedException) {
                logger.severe("Disabling characteristics failed: ${e.status}")
            } catch (e: DeviceDisconnectedException) {
                logger.severe("Disabling characteristics failed: Device disconnected")
            } catch (e: BluetoothDisabledException) {
                logger.severe("Disabling characteristics failed: Bluetooth disabled")
            } catch (e: InvalidRequestException) {
                logger.severe("Disabling characteristics failed: Invalid Request")
            }
            logger.fine("Teardown finished")
        }.also {
            teardownJob = it
        }
    }

    /**
     * Recursive connect attempt: each failure with a retryable reason calls connectJacket again
     * for the same device until the retry budget is spent.
     */
    private fun connectJacket(device: BluetoothDevice) {
        logger.finest("connectJacket ${device.address}")

        connect(device)
            .useAutoConnect(true)
            .timeout(0L)
            .before {
                logger.fine("connect jacket: $device")
            }
            .done {
                logger.info("jacket connected: $device")
                // A successful connection resets the budget, so a later failure starts again with
                // three retries.
                connectRetries.set(0)
                subscribeCommandResponses()
            }
            .fail { _, reason ->
                val error = reason.toBleError()
                // Only codes -6, -4, -3 and -2 lead to another attempt; any other reason, such as
                // -1 or -5, ends the attempt with no retry and no report to the model.
                logger.warning("Connection to Jacket failed with ${error.name}.")
                // Retry on validation, request, null attribute and device-not-supported failures
                when (reason) {
                    -6,
                    -4,
                    -3,
                    -2,
                    -> {
                        // getAndIncrement returns the count before incrementing. Failures one to
                        // three see 0, 1 and 2 and retry; the fourth sees 3, so the model is told
                        // the connection failed and the counter goes back to 0.
                        if (connectRetries.getAndIncrement() < maxConnectRetries) {
                            connectJacket(device)
                        } else {
                            JacketBleModelProvider.getModel()?.onConnectFailed(device, reason)
                            connectRetries.set(0)
                        }
                    }
                }
            }
            .enqueue()
    }

    /**
     * Runs only after the authentication token write succeeds. One try block covers every step in
     * order, so a failure on the info characteristic skips the log and command steps that follow.
     */
    private fun enableNotifications() {
        logger.finest("enableNotifications")
        scope.launch {
            try {
                logger.fine("enabling info notifications...")
                enableNotifications(infoCharacteristic).await()
                logger.fine("enabling log notifications...")
                enableNotifications(logCharacteristic).await()
                logger.fine("enabling command notifications...")
                enableNotifications(commandCharacteristic).await()
                logger.info("Enabling notifications finished.")
                // Info handled here is flagged as initial, which is the only path in which
                // handleInfoBytes marks the device connected and updates the model.
                readCharacteristic(infoCharacteristic).with { _, data ->
                    handleInfoBytes(data.value, isInitialInfo = true)
                }.await()
                readCharacteristic(commandCharacteristic).with { _, data ->
                    listener?.onCommandResponse(data.value)
                }.await()
            } catch (e: RequestFailedException) {
                logger.severe("Enabling characteristics failed: ${e.status} ${e.message}")
            } catch (e: DeviceDisconnectedException) {
                logger.severe("Enabling characteristics failed: DeviceDisconnectedException ${e.message}")
            } catch (e: BluetoothDisabledException) {
                logger.severe("Enabling characteristics failed: BluetoothDisabledException ${e.message}")
            } catch (e: InvalidRequestException) {
                logger.severe("Enabling characteristics failed: InvalidRequestException ${e.message}")
            }
        }
    }

    /**
     * Entry point for a chosen jacket: remembers the device for reconnection, resets the reconnect
     * flag and retry counter, and persists the address in JacketSettings before connecting.
     */
    fun connectToDevice(device: BluetoothDevice) {
        connectedDevice = device
        reconnectEnabled = false
        connectRetries.set(0)
        JacketSettings.instance.setLastConnectedAddress(device.address)
        connectJacket(device)
    }

    /**
     * The stored flag is what onDeviceDisconnected checks before connecting again.
     */
    fun setReconnectEnabled(enabled: Boolean) {
        reconnectEnabled = enabled
        disconnect().enqueue()
    }

    /**
     * Waits for the current init job instead of writing at once. invokeOnCompletion runs the
     * handler immediately if the job has already finished, and otherwise when it completes, fails
     * or is cancelled. With no init job, the token stays pending for the end of the next
     * initialization run.
     */
    private fun sendAuthTokenWhenReady(authToken: ByteArray) {
        logger.finest("sendAuthToken")
        bleInitJob?.let {
            if (!it.isCompleted) {
                logger.warning("Init job not completed yet. Waiting for completion before sending auth token...")
            }
            it.invokeOnCompletion { t ->
                t?.let {
                    // A non-null cause means the job failed or was cancelled; the token is written
                    // anyway.
                    logger.warning("Init job finished with error: ${t.message}. Sending auth token anyway...")
                }
                logger.fine("Sending auth token")
                writeAuthenticationToken(authToken)
            }
        } ?: run {
            logger.warning("Init job is null. Device may have been disconnected.")
        }
    }

    /**
     * Serializes the command inside the coroutine and writes it to the command characteristic. A
     * failure reported through the reason block is only logged, as are the four caught request
     * exceptions.
     */
    @OptIn(ExperimentalUnsignedTypes::class)
    fun sendCommand(command: JacketStatusData) {
        logger.finest("sendCommand")
        scope.launch {
            val commandBytes = command.toBytes()
            val commandString = commandBytes.contentToString()
            val writeType = commandCharacteristic?.writeType
            logger.info("new Command: $commandString; characteritic type: $writeType")
            try {
                writeCharacteristic(commandCharacteristic, commandBytes)
                    .fail { _, reason ->
                        logger.severe(
                            "Failed to write command: $reason"
                        )
                    }
                    .enqueue()
            } catch (e: RequestFailedException) {
                logger.severe("Write Command failed: ${e.status} ${e.message}")
            } catch (e: DeviceDisconnectedException) {
                logger.severe("Write Command failed: DeviceDisconnectedException ${e.message}")
            } catch (e: BluetoothDisabledException) {
                logger.severe("Write Command failed: BluetoothDisabledException ${e.message}")
            } catch (e: InvalidRequestException) {
                logger.severe("Write Command failed: InvalidRequestException ${e.message}")
            }
        }
    }

    /**
     * Maps a connection-failure reason code to a BleError for logging. For example, -4 gives
     * REASON_REQUEST_FAILED, while any unlisted value such as -8 or 0 gives
     * UNKNOWN_CONNECTION_ERROR.
     */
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
     * Validates and forwards jacket info. Payloads of fewer than 25 bytes are logged and dropped;
     * valid ones are parsed for logging only, while the listener receives the raw bytes.
     */
    private fun handleInfoBytes(infoBytes: ByteArray?, isInitialInfo: Boolean = false) {
        infoBytes?.let {
            if (it.size >= 25) {
                // Masking with 0xFF keeps negative bytes as two hex digits, so the bytes 1 and -1
                // log as 01-FF.
                logger.fine(
                    "jacket ${if (isInitialInfo) "initial " else ""}info bytes: ${
                        it.joinToString("-") { b -> String.format("%02X", b.toInt() and 0xFF) }
                    }"
                )
                val jacketInfo = JacketInfo.parse(it)
                logger.fine("jacket ${if (isInitialInfo) "initial " else ""}info: $jacketInfo")
                listener?.onInfoBytes(it)
                // Only initial info reports the device as CONNECTED to ConHub and pushes the
                // stored device id and connected state to the model; later info updates only reach
                // the listener.
                if (isInitialInfo) {
                    bluetoothDevice?.let { device ->
                        ConHubFacade.updateDeviceStatus(device.address, ConHubDeviceStatus.CONNECTED)
                    }
                    JacketBleModelProvider.getModel()?.run {
                        setDeviceId(JacketSettings.instance.getDeviceId())
                        setConnected(true)
                    }
                }
            } else {
                logger.severe("Received ${if (isInitialInfo) "initial " else ""}info with invalid size: ${it.size}.")
            }
        } ?: run {
            logger.severe("Received invalid ${if (isInitialInfo) "initial " else ""}info.")
        }
    }

    /**
     * Writes the configuration's single byte to the log characteristic; failures are only logged.
     */
    fun sendLogConfig(logConfig: JacketLogConfiguration) {
        scope.launch {
            try {
                writeCharacteristic(logCharacteristic, byteArrayOf(logConfig.byte)).await()
            } catch (e: RequestFailedException) {
                logger.severe("Write log config message failed: ${e.status} ${e.message}")
            } catch (e: DeviceDisconnectedException) {
                logger.severe("Write log config message failed: DeviceDisconnectedException ${e.message}")
            } catch (e: BluetoothDisabledException) {
                logger.severe("Write log config message failed: BluetoothDisabledException ${e.message}")
            } catch (e: InvalidRequestException) {
                logger.severe("Write log config message failed: InvalidRequestException ${e.message}")
            }
        }
    }

    /**
     * The update characteristic is not part of enableNotifications; this method is the only place
     * that passes it to the same enabling step.
     */
    fun enableUpdateNotifications() {
        logger.finest("enableUpdateNotification")
        scope.launch {
            try {
                logger.fine("enabling update notifications...")
                enableNotifications(updateCharacteristic).await()
                logger.info("Enabling update finished.")
            } catch (e: RequestFailedException) {
                logger.severe("Enabling update characteristic failed: ${e.status} ${e.message}")
            } catch (e: DeviceDisconnectedException) {
                logger.severe("Enabling update characteristic failed: DeviceDisconnectedException ${e.message}")
            } catch (e: BluetoothDisabledException) {
                logger.severe("Enabling update characteristic failed: BluetoothDisabledException ${e.message}")
            } catch (e: InvalidRequestException) {
                logger.severe("Enabling update characteristic failed: InvalidRequestException ${e.message}")
            }
        }
    }

    override fun shouldClearCacheWhenDisconnected() = true

    /**
     * Writes the raw message to the update characteristic; request exceptions are logged inside
     * the coroutine and never reach the caller, who has already returned.
     */
    fun sendUpdateMessage(message: ByteArray) {
        logger.finest("sendUpdateMessage")
        scope.launch {
            try {
                writeCharacteristic(updateCharacteristic, message)
                    .await()
            } catch (e: RequestFailedException) {
                logger.severe("Write update message failed: ${e.status} ${e.message}")
            } catch (e: DeviceDisconnectedException) {
                logger.severe("Write update message failed: DeviceDisconnectedException ${e.message}")
            } catch (e: BluetoothDisabledException) {
                logger.severe("Write update message failed: BluetoothDisabledException ${e.message}")
            } catch (e: InvalidRequestException) {
                logger.severe("Write update message failed: InvalidRequestException ${e.message}")
            }
        }
    }

    /**
     * Forwards library log output only while logging is enabled in JacketSettings; the numeric
     * priority is mapped to the matching java.util.logging Level.
     */
    override fun log(priority: Int, message: String) {
        if (JacketSettings.instance.isLoggingEnabled) {
            logger.log(
                when (priority) {
                    Log.VERBOSE -> Level.FINEST
                    Log.DEBUG -> Level.FINE
                    Log.INFO -> Level.INFO
                    Log.WARN -> Level.WARNING
                    else -> Level.SEVERE
                },
                "NORDIC_SEMI: $message"
            )
        }
    }

    /**
     * Called from the connect success block so command responses reach the listener;
     * initializeCharacteristics and enableNotifications also forward command data to the same
     * listener method.
     */
    private fun subscribeCommandResponses() {
        readCharacteristic(commandCharacteristic).with { _, data ->
            listener?.onCommandResponse(data.value)
        }.enqueue()
    }

    /**
     * Cancels any earlier init coroutine and records the new one through setInitJob, so
     * sendAuthTokenWhenReady can wait on it.
     */
    fun initializeCharacteristics() {
        logger.finest("initializeCharacteristics")
        bleInitJob?.cancel()
        setInitJob(scope.launch {
            logger.info("Jacket initialization started")
            val tokenBeforeInit = pendingAuthToken
            // An authentication indication is decoded into a token and stored as pending, which
            // also schedules its write after this job completes.
            setIndicationCallback(authCharacteristic).with { _, data ->
                data.value?.let { indicationBytes ->
                    logger.info("Authentication indication received")
                    setPendingAuthToken(
                        AuthIndicationDecoder.decode(
                            indicationBytes
                        )
                    )
                } ?: run {
                    logger.severe("Received invalid authentication indication.")
                }
            }
            // Info arriving here is not flagged as initial, so it reaches the listener without
            // changing the connection status.
            setNotificationCallback(infoCharacteristic).with { _, data ->
                handleInfoBytes(data.value)
            }
            // Log payloads go to the LogHandler; null data only produces a warning.
            setNotificationCallback(logCharacteristic).with { _, data ->
                data.value?.let {
                    logHandler.process(it)
                } ?: run {
                    logger.warning("Received invalid log message.")
                }
            }
            setNotificationCallback(updateCharacteristic).with { _, data ->
                val updateBytes = data.value
                if (updateBytes != null) {
                    logger.fine("jacket update message: $updateBytes")
                    listener?.onUpdateMessage(updateBytes)
                } else {
                    logger.severe("Received invalid log message.")
                }
            }
            setNotificationCallback(commandCharacteristic).with { _, data ->
                listener?.onCommandResponse(data.value)
            }
            // Any of the four caught exceptions stops the remaining steps but is logged, so the
            // job still completes without a cause and any waiting token write goes ahead.
            try {
                requestMtu(250).await()
                logger.info("MTU: $mtu")
                logger.fine("enabling auth indications...")
                enableIndications(authCharacteristic).await()
                logger.info("Device initialization finished.")
                // A token pending before this run started is written here; one that arrives
                // during the run is written by sendAuthTokenWhenReady.
                pendingAuthToken?.takeIf { it === tokenBeforeInit }?.let { token ->
                    writeAuthenticationToken(token)
                }
            } catch (e: RequestFailedException) {
                logger.severe("Enabling auth indication failed: ${e.status} ${e.message}")
            } catch (e: DeviceDisconnectedException) {
                logger.severe("Enabling auth indication failed: DeviceDisconnectedException ${e.message}")
            } catch (e: BluetoothDisabledException) {
                logger.severe("Enabling auth indication failed: BluetoothDisabledException ${e.message}")
            } catch (e: InvalidRequestException) {
                logger.severe("Enabling auth indication failed: InvalidRequestException ${e.message}")
            }
        })
    }

    /**
     * On success the pending token is cleared and the remaining notifications are enabled. On
     * failure the token is also cleared, so a later init run does not retry it.
     */
    private fun writeAuthenticationToken(authToken: ByteArray) {
        logger.finest("sendAuthenticationToken")
        logger.info { "Send authentication token" }
        writeCharacteristic(authCharacteristic, authToken)
            .done {
                logger.info("Sending auth token successful.")
                setPendingAuthToken(null)
                enableNotifications()
            }
            .fail { _, reason ->
                logger.severe("Sending auth token failed. Reason $reason")
                setPendingAuthToken(null)
            }
            .enqueue()
    }

    companion object {
        /**
         * serviceUuid is the service searched in isRequiredServiceSupported, and the five
         * characteristic UUIDs below are looked up inside it.
         */
        val pairingServiceUuid: UUID = UUID.fromString("0000ECFE-0000-0000-0000-000000000000")
        val serviceUuid: UUID = UUID.fromString("0000ECFE-0000-1000-8000-00805F9B34FC")
        val infoCharacteristicUuid: UUID = UUID.fromString("0000EC0E-0000-1000-8000-00805F9B34FC")
        val updateCharacteristicUuid: UUID = UUID.fromString("0000EC1E-0000-1000-8000-00805F9B34FC")
        val authCharacteristicUuid: UUID = UUID.fromString("0000EC2E-0000-1000-8000-00805F9B34FC")
        val commandCharacteristicUuid: UUID = UUID.fromString("0000EC3E-0000-1000-8000-00805F9B34FC")
        val logCharacteristicUuid: UUID = UUID.fromString("0000EC4E-0000-1000-8000-00805F9B34FC")
        val defaultCommandByte: UByte = 0xFFu
    }
}
