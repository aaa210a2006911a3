/*
 * Manages a BLE link to a cradle on top of the Nordic BleManager. When the library connects, the
 * GATT callback checks that the cradle service and its characteristics exist. initialize then
 * launches an init coroutine that registers data callbacks and, in a fixed order, requests the
 * MTU, enables the authentication indication and LIN notifications, reads cradle info and enables
 * extended-info notifications. Incoming values go to the info and authentication handlers'
 * callbacks or to the settable listeners, and an auth token write waits for the init job to
 * finish. Disconnect clears every characteristic reference and the job, and a repeated initialize
 * re-initializes only after a teardown job has finished.
 */
package com.torvatec.connride.feature.cradle.model.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context

import com.torvatec.connride.connectivity.bluetooth.BleError
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.feature.cradle.model.ble.communication.authentication.CradleAuthentication
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleInfoHandler
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.ExtendedInfoHandler
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.utils.Base64Utils

import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger

import kotlin.ExperimentalUnsignedTypes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.exception.BluetoothDisabledException
import no.nordicsemi.android.ble.exception.DeviceDisconnectedException
import no.nordicsemi.android.ble.exception.InvalidRequestException
import no.nordicsemi.android.ble.exception.RequestFailedException
import no.nordicsemi.android.ble.BleManager

@ExperimentalUnsignedTypes
class CradleBleManager(context: Context) : BleManager(context) {

    /**
     * Logs from this class itself; library log output goes to nordicLogger instead, through the
     * log override.
     */
    private val logger = Logger.getLogger("[Cradle BLE] CradleBleManager")
    private val nordicLogger = Logger.getLogger("[Cradle BLE] NordicSemi")
    /**
     * Both the init job and the teardown job are launched in this scope on the default dispatcher
     * from CoroutineDispatchers.
     */
    private val scope = CoroutineScope(CoroutineDispatchers.defaultDispatcher)

    init {
        logger.fine("CradleBleManager created")
    }

    /**
     * These handlers own the callbacks exposed below as cradleInfoCallback, extendedInfoCallback
     * and authenticationCallback, so incoming data reaches them through those getters.
     */
    private val cradleInfoHandler = CradleInfoHandler()
    private val extendedInfoHandler = ExtendedInfoHandler()
    private val authenticationHandler = CradleAuthentication()

    /**
     * Changed only through setReady, which calls onConnectionReady only when this flips from false
     * to true.
     */
    private var ready: Boolean = false
    /**
     * Set when an authentication indication carrying data arrives and reset on disconnect.
     */
    private var authenticated: Boolean = false

    /**
     * These six references are filled by discoverServices and set back to null in
     * onDeviceDisconnected; extendedInfoCharacteristic may stay null in ESP compatibility mode.
     */
    private var linInfoCharacteristic: BluetoothGattCharacteristic? = null
    private var cradleInfoCharacteristic: BluetoothGattCharacteristic? = null
    private var swUpdateCharacteristic: BluetoothGattCharacteristic? = null
    private var authenticationCharacteristic: BluetoothGattCharacteristic? = null
    private var commandCharacteristic: BluetoothGattCharacteristic? = null
    private var extendedInfoCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * The running init coroutine; its completion is what sendAuthTokenWhenReady waits on, and null
     * means no initialization since the last disconnect.
     */
    private var initJob: Job? = null
    /**
     * Kept so that starting a new teardown can cancel one still running.
     */
    private var tearDownJob: Job? = null

    /**
     * Sends the auth token once the init job has completed.
     * If there is no init job, the token is not sent.
     *
     * @param token the token to send to the cradle
     */
    private fun sendAuthTokenWhenReady(token: ByteArray) {
        // Reads the field once so the null check and the completion handler work on the same job
        // even if another thread replaces initJob meanwhile.
        val job = initJob
        if (job == null) {
            logger.warning("Init job is null. Device may have been disconnected.")
            return
        }

        if (!job.isCompleted) {
            logger.warning("Init job not completed yet. Waiting for completion before sending auth token...")
        }
        // If the job is already complete, the handler runs at once. It also runs when the job is
        // cancelled, for example by a repeated initialize, and then the token is still written
        // after the warning.
        job.invokeOnCompletion { throwable ->
            throwable?.let {
                logger.warning("Init job finished with error: ${throwable.message}. Sending auth token anyway...")
            }

            logger.fine("Sending auth token")
            writeAuthToken(token)
        }
    }

    /**
     * A null token does nothing; no error is reported.
     */
    fun sendAuthTokenIfPresent(token: ByteArray?) {
        if (token != null) {
            sendAuthTokenWhenReady(token)
        }
    }

    /**
     * Updates the ready flag and notifies the authentication callback when the connection becomes ready
     */
    fun setReady(ready: Boolean) {
        // Only a real change acts, so repeated setReady(true) calls from every extended-info
        // notification notify the authentication callback once.
        if (this.ready != ready) {
            this.ready = ready
            if (ready) {
                // If the library has no current device, ready still becomes true, but no callback
                // is made.
                val device = bluetoothDevice
                if (device != null) {
                    authenticationCallback.onConnectionReady(device)
                }
            }
        }
    }

    /**
     * Write Authentication token
     *
     * @param token the token to send to the cradle
     */
    private fun writeAuthToken(token: ByteArray) {
        logger.info { "Send authentication token" }

        writeCharacteristic(authenticationCharacteristic, token).apply {
            // The failure is reported to the authentication callback as
            // SENDING_AUTHENTICATION_TOKEN_FAILED, together with the device passed in by the
            // library.
            fail { device, reason ->
                logger.severe("Authentication failed. Reason $reason")
                authenticationCallback.onError(
                    BleError.SENDING_AUTHENTICATION_TOKEN_FAILED,
                    device
                )

                sendAuthTokenIfPresent(null)
            }
            // A successful token write is one of two ways the connection becomes ready; the other
            // is a valid extended-info notification.
            done {
                setReady(true)
                sendAuthTokenIfPresent(null)
            }
        }.enqueue()
    }

    /**
     * Write Command
     *
     * @param data the command and the data to send to the cradle
     */
    @ExperimentalUnsignedTypes
    fun writeCommand(data: ByteArray) {
        // On success, the bytes that were written are passed on as the command state, not a reply
        // read from the cradle; the log shows them in Base64.
        writeCharacteristic(commandCharacteristic, data).apply {
            done {
                logger.info("cradle command state updated: ${Base64Utils.encode(data)}")
                commandCallback?.onCommandStateReceived(data)
            }
            // The failure reason is dropped, and every failed command write is reported as
            // INTERNAL_ERROR.
            fail { _, _ ->
                commandCallback?.onError(BleError.INTERNAL_ERROR)
            }
        }.enqueue()
    }

    /**
     * Write update
     *
     * @param data the updates to send to the cradle
     */
    fun writeSwUpdate(data: ByteArray) {
        // No fail handler is attached, so a failed update write reaches no callback here.
        writeCharacteristic(swUpdateCharacteristic, data).apply {
            done {
                logger.info("Update characteristic was sent.")
            }
        }.enqueue()
    }

    /**
     * Implemented by whatever CradleAuthentication.getBleCallback returns; the manager calls it
     * for challenges, errors and readiness.
     */
    interface AuthenticationCallback {
        fun onError(error: BleError, device: BluetoothDevice)
        fun onChallengeReceived(device: BluetoothDevice, data: ByteArray)
        fun onConnectionReady(device: BluetoothDevice)
    }

    interface InfoCallback {
        fun onError(error: BleError)
        fun onInfoReceived(data: ByteArray)
    }

    interface LinDataCallback {
        fun onError(error: BleError)
        fun onLinDataReceived(data: ByteArray)
    }

    interface CommandCallback {
        fun onError(error: BleError)
        fun onCommandStateReceived(data: ByteArray)
    }

    interface NotificationListener {
        fun onNotification(data: ByteArray)
    }

    /**
     * Each listener is optional: while it is null, the matching data or result is dropped, because
     * every call uses a safe call.
     */
    var commandCallback: CommandCallback? = null
    var linDataCallback: LinDataCallback? = null
    var notificationListener: NotificationListener? = null

    /**
     * Only notifications are turned off; the notification callback registered in
     * enableSwUpdateNotifications is not removed here.
     */
    fun disableSwUpdateNotifications() {
        disableNotifications(swUpdateCharacteristic).enqueue()
    }

    fun enableSwUpdateNotifications() {
        // Once enabling succeeds, the update characteristic is switched to write without response,
        // which then applies to later writeSwUpdate calls.
        enableNotifications(swUpdateCharacteristic).apply {
            fail { _, _ ->
                logger.info("Enabling sw update notification failed")
            }
            done {
                logger.info("Sw update notification enabled")
                swUpdateCharacteristic?.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            }
        }.enqueue()

        // Registered right away, whether or not enabling succeeds; null notification values are
        // skipped.
        setNotificationCallback(swUpdateCharacteristic).with { _, data ->
            data.value?.also { notificationListener?.onNotification(it) }
        }
    }

    /**
     * BluetoothGatt callbacks for connection/disconnection, service discovery, receiving indication, etc
     */
    private lateinit var cradleGattCallback: CradleGattCallback

    override fun getGattCallback(): BleManager.BleManagerGattCallback {
        // Created on first request, so the library always gets the same callback instance.
        if (!::cradleGattCallback.isInitialized) {
            cradleGattCallback = CradleGattCallback()
        }
        return cradleGattCallback
    }

    /**
     * Returning true asks the library to clear the device's GATT cache after each disconnect, so
     * services are discovered again on the next connection.
     */
    override fun shouldClearCacheWhenDisconnected(): Boolean {
        return true
    }

    /**
     * The delay comes from CradleBleSettings and depends on whether the device is bonded; it is
     * logged in milliseconds.
     */
    override fun getServiceDiscoveryDelay(bonded: Boolean): Int {
        val delay = CradleBleSettings.getTimeout(bonded)
        logger.fine("Service discovery delay (bonded: $bonded): ${delay}ms")
        return delay
    }

    private inner class CradleGattCallback : BleManager.BleManagerGattCallback() {

        /**
         * The library calls this after the required services have been found.
         */
        override fun initialize() {
            logger.info("### initialize at $this")

            // If there is no ongoing init job just start it
            val job = initJob
            // A null job means a first connection or a connection after a disconnect, because
            // onDeviceDisconnected clears the field.
            if (job == null) {
                logger.info("First initialize, regular init")
                initializeCharacteristics()
                return
            }

            // If there is an init job in progress, cancel it, wait until the teardown is finished,
            // and then initialize again
            logger.info("Init already called, initializing again")
            // The old job is cancelled first; re-initialization runs only in the teardown job's
            // completion handler, so callbacks are removed and notifications are disabled before
            // new ones are set up.
            job.cancel()
            tearDown().invokeOnCompletion {
                initializeCharacteristics()
            }
        }

        /**
         * discoverServices also fills the characteristic fields as a side effect, so this check
         * must run before initialize.
         */
        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            var supported = true
            if (!discoverServices(gatt)) {
                logger.info("Required services not supported")
                supported = false
            }
            return supported
        }

        /**
         * Invalidated services are handled like a disconnect, so stale characteristic references
         * are dropped and the next initialize takes the first-init path.
         */
        override fun onServicesInvalidated() {
            onDeviceDisconnected()
        }

        override fun onDeviceDisconnected() {
            logger.info("onDeviceDisconnected")
            linInfoCharacteristic = null
            cradleInfoCharacteristic = null
            extendedInfoCharacteristic = null
            swUpdateCharacteristic = null
            authenticationCharacteristic = null
            commandCharacteristic = null
            // This only drops the reference; it does not cancel a running job. After it,
            // sendAuthTokenWhenReady skips writing.
            setInitJob(null)
            authenticated = false
        }
    }

    /**
     * Looks up the cradle service and its characteristics
     *
     * @param gatt The Gatt on which to find services
     * @return returns true if all characteristics are found and initialization is possible, false otherwise
     */
    private fun discoverServices(gatt: BluetoothGatt): Boolean {
        // Characteristics are looked up in this order. The first required one that is missing
        // returns false, leaving fields already assigned in place.
        val cradleService = gatt.getService(UUID.fromString("0000cade-0000-1000-8000-00805f9b34fb")) ?: return false

        linInfoCharacteristic =
            cradleService.getCharacteristic(UUID.fromString("0000cd0e-0000-1000-8000-00805f9b34fb"))
                ?: return false
        cradleInfoCharacteristic =
            cradleService.getCharacteristic(UUID.fromString("0000cd1e-0000-1000-8000-00805f9b34fb"))
                ?: return false
        // Extended info is optional only when ESP compatibility mode is on; otherwise its absence
        // fails discovery.
        extendedInfoCharacteristic =
            cradleService.getCharacteristic(UUID.fromString("0000cd3e-0000-1000-8000-00805f9b34fb"))
        if (extendedInfoCharacteristic == null && !CradleSettings.instance.isEspCompatibilityMode) {
            return false
        }
        swUpdateCharacteristic =
            cradleService.getCharacteristic(UUID.fromString("0000cd2e-0000-1000-8000-00805f9b34fb"))
                ?: return false
        authenticationCharacteristic =
            cradleService.getCharacteristic(UUID.fromString("0000cdae-0000-1000-8000-00805f9b34fb"))
                ?: return false
        commandCharacteristic =
            cradleService.getCharacteristic(UUID.fromString("0000cdce-0000-1000-8000-00805f9b34fb"))
                ?: return false

        // The write-property check runs last, after all lookups have succeeded.
        if (!configureWriteType()) {
            return false
        }
        return true
    }

    /**
     * Checks if the command characteristic (or the authentication characteristic if there is no command
     * characteristic) supports Write and switches it to the default write type
     *
     * @return false if the characteristic does not have the Write property, true otherwise
     */
    private fun configureWriteType(): Boolean {
        // When called from discoverServices, commandCharacteristic is already non-null, so the
        // authentication fallback is not used on that path.
        val supportedCharacteristic = commandCharacteristic ?: authenticationCharacteristic
        ?: return false

        val rxProperties: Int = supportedCharacteristic.properties
        // Bitmask test: properties 0x0A (READ 0x02 plus WRITE 0x08) give 0x0A and 0x08 = 0x08,
        // which is not 0, so this is true; with 0x02 alone it is false.
        val writeRequest: Boolean = rxProperties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0
        if (!writeRequest) {
            logger.severe("Error occurred while initializing BLE connection")
            return false
        }
        // The default write type means writes with response, so the done and fail handlers of
        // writeCommand reflect the cradle's acknowledgement.
        supportedCharacteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        return true
    }

    /**
     * Enables and reads the cradle characteristics in a new init job
     */
    private fun initializeCharacteristics() {
        // Cancels any earlier job before the field is replaced, so only one init runs at a time.
        initJob?.cancel()
        setInitJob(scope.launch {
            logger.info("Device initialization started")

            // Data callbacks are registered before notifications are enabled, so the first value
            // after enabling is not missed.
            setNotificationCallback(linInfoCharacteristic).with { _, data ->
                data.value?.also {
                    linDataCallback?.onLinDataReceived(it)
                } ?: run {
                    logger.severe("Received invalid device info.")
                    linDataCallback?.onError(BleError.RECEIVED_INVALID_LIN_DATA)
                }
            }

            // Each valid extended-info value marks the connection ready before it is forwarded;
            // only the first one changes ready.
            setNotificationCallback(extendedInfoCharacteristic).with { _, data ->
                data.value?.also {
                    setReady(true)
                    extendedInfoCallback.onInfoReceived(it)
                } ?: run {
                    logger.severe("Received invalid device extended info.")
                    extendedInfoCallback.onError(BleError.RECEIVED_INVALID_CRADLE_INFO_DATA)
                }
            }

            // A valid indication marks the link as authenticated and passes the challenge bytes
            // with the sending device; an empty one is reported as an invalid challenge.
            setIndicationCallback(authenticationCharacteristic).with { device, data ->
                data.value?.also {
                    logger.info("Authentication indication received")
                    authenticated = true
                    authenticationCallback.onChallengeReceived(
                        device,
                        it
                    )
                } ?: run {
                    logger.severe("Received invalid authentication indication.")
                    authenticationCallback.onError(
                        BleError.RECEIVED_INVALID_AUTHENTICATION_CHALLENGE,
                        device
                    )
                }
            }

            try {
                // Requests that need to be completed to receive data from the cradle, in this order
                requestMtu(185).await()
                logger.info("MTU: $mtu")

                // Enable the authentication indication first
                enableIndications(authenticationCharacteristic).await()
                enableNotifications(linInfoCharacteristic).await()

                try {
                    // The read result is delivered through the with callback before await returns;
                    // a null value is reported as invalid cradle info.
                    readCharacteristic(cradleInfoCharacteristic).apply {
                        with { _, data ->
                            data.value?.let {
                                cradleInfoCallback.onInfoReceived(
                                    it
                                )
                            } ?: run {
                                logger.severe("Received invalid device info.")
                                cradleInfoCallback.onError(BleError.RECEIVED_INVALID_CRADLE_INFO_DATA)
                            }
                        }
                    }.await()
                } catch (e: Exception) {
                    // Errors are ignored in ESP compatibility mode
                    if (!CradleSettings.instance.isEspCompatibilityMode) {
                        // Outside ESP compatibility mode the error goes to the outer catches;
                        // inside it, init goes on to extended info.
                        throw e
                    }
                }

                try {
                    enableNotifications(extendedInfoCharacteristic).await()
                } catch (e: Exception) {
                    // Errors are ignored in ESP compatibility mode
                    if (!CradleSettings.instance.isEspCompatibilityMode) throw e
                }

                logger.info("Device initialization finished")

            } catch (e: RequestFailedException) {
                // These four exceptions are logged and swallowed, so the job completes normally
                // and a waiting auth token is still written without the error warning.
                logger.severe("Enabling characteristics failed: ${e.status} ${e.message}")
            } catch (e: DeviceDisconnectedException) {
                logger.severe("Enabling characteristics failed: DeviceDisconnectedException ${e.message}")
            } catch (e: BluetoothDisabledException) {
                logger.severe("Enabling characteristics failed: BluetoothDisabledException ${e.message}")
            } catch (e: InvalidRequestException) {
                logger.severe("Enabling characteristics failed: InvalidRequestException ${e.message}")
            }
        })
    }

    /**
     * The single place where initJob changes, so every change is logged.
     */
    private fun setInitJob(job: Job?) {
        initJob = job
        logger.fine("bleInitJob set to ${job}")
    }

    fun getExtendedInfoHandler(): ExtendedInfoHandler {
        return extendedInfoHandler
    }

    /**
     * Each access reads the handler's current callback rather than caching it.
     */
    val extendedInfoCallback: InfoCallback
        get() = extendedInfoHandler.infoCallback

    fun getCradleInfoHandler(): CradleInfoHandler {
        return cradleInfoHandler
    }

    val cradleInfoCallback: InfoCallback
        get() = cradleInfoHandler.infoCallback

    fun getAuthenticationHandler(): CradleAuthentication {
        return authenticationHandler
    }

    val authenticationCallback: AuthenticationCallback
        get() = authenticationHandler.getBleCallback()

    /**
     * Creates a high connection priority request
     */
    fun createConnectionPriorityRequest(): Request {
        // The request is returned without being enqueued here.
        return requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
    }

    /**
     * Disable notifications, indications and release all the characteristics
     */
    private fun tearDown(): Job {
        // Cancels an earlier teardown so two do not disable characteristics at the same time.
        tearDownJob?.cancel()
        return scope.launch {
            logger.fine("Tearing down previous init job")
            // Callbacks are removed before disabling, so no value is forwarded while teardown
            // runs.
            removeNotificationCallback(linInfoCharacteristic)
            removeNotificationCallback(cradleInfoCharacteristic)
            removeNotificationCallback(extendedInfoCharacteristic)
            removeIndicationCallback(authenticationCharacteristic)

            // The first failing request stops the remaining disables; the error is logged, and the
            // job still completes, so initialize's completion handler re-initializes anyway.
            try {
                disableIndications(authenticationCharacteristic).await()
                disableNotifications(linInfoCharacteristic).await()
                disableNotifications(cradleInfoCharacteristic).await()
                disableNotifications(extendedInfoCharacteristic).await()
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
            // Stored so the next tearDown call can cancel this job.
            tearDownJob = it
        }
    }

    override fun log(priority: Int, message: String) {
        if (CradleBleSettings.enabled) {
            // Library output is forwarded only while CradleBleSettings.enabled is set; the
            // priority number is turned into a Level through Level.parse on its decimal string.
            nordicLogger.fine("${Level.parse(priority.toString())} $message")
        }
    }

    val bluetoothDevices: Set<BluetoothDevice>
        get() {
            // Falls back to an empty set when the device has no Bluetooth adapter.
            val adapter = BluetoothAdapter.getDefaultAdapter()
            return adapter?.bondedDevices ?: emptySet()
        }

    val connectedDevices2: List<BluetoothDevice>
        get() {
            // Asks the system for every device connected over the GATT profile, not only the one
            // this manager is connected to.
            val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
        }
}
