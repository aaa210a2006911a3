/*
 * Manages the BLE link to a cradle device on top of the base manager. The GATT callback first
 * checks that the service, all required characteristics and their write types are present, then a
 * coroutine registers data handlers, requests the MTU and enables the characteristics. A repeated
 * initialization runs a teardown job first and starts the new init only when that job completes.
 * Disconnection clears every cached characteristic, and an auth token waits on the current init
 * job before it is written. Subclasses supply the UUIDs, the MTU, validation and the hooks around
 * init and authentication.
 */
package com.torvatec.connride.feature.cradle.model.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import authentication.BleEventHandler
import com.torvatec.connride.connectivity.bluetooth.BleError
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.DeviceInfo
import com.torvatec.connride.utils.ByteArrayStringUtils
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.b_2
import no.nordicsemi.android.ble.exception.BluetoothDisabledException
import no.nordicsemi.android.ble.exception.DeviceDisconnectedException
import no.nordicsemi.android.ble.exception.InvalidRequestException
import no.nordicsemi.android.ble.exception.RequestFailedException
import org.koin.standalone.KoinComponent

/**
 * Every UUID string a subclass supplies must be accepted by UUID.fromString, because a malformed
 * one throws during discovery instead of making it return false.
 */
abstract class AbstractBleManager(context: Context) : b_2(context), KoinComponent {

    private val log = Logger.getLogger("[BLE] AbstractBleManager")

    // Resolved lazily from the Koin root scope
    private val cradleCommunicationLazy: Lazy<BleConnectionModel> =
        lazy { getKoin().get<BleConnectionModel>() }
    /**
     * The Koin lookup runs on the first read, and later reads reuse the same instance.
     */
    val cradleCommunication by cradleCommunicationLazy

    /**
     * All init and teardown jobs run in this scope, and nothing here cancels the scope itself, so
     * a job ends only by finishing or by an explicit cancel.
     */
    private val scope = CoroutineScope(AppDispatchers.coroutineContext)

    abstract val logger: Logger

    /**
     * Created on the first call to u() and returned again on every later call.
     */
    private var cradleGattCallback: CradleGattCallback? = null

    abstract val serviceUuid: String
    abstract val deviceInfoCharacteristicUuid: String
    abstract val linCharacteristicUuid: String
    abstract val swUpdateCharacteristicUuid: String
    abstract val authCharacteristicUuid: String
    abstract val commandCharacteristicUuid: String

    /**
     * Requested once per init, before any characteristic is enabled; the value actually granted is
     * logged afterwards and is readable through currentMtu.
     */
    abstract val requestedMtu: Int

    /**
     * A null result makes discoverCharacteristics report the service as unsupported.
     */
    abstract fun findOptionalCharacteristic(service: BluetoothGattService): BluetoothGattCharacteristic?

    private var deviceInfoCharacteristic: BluetoothGattCharacteristic? = null
    private var linCharacteristic: BluetoothGattCharacteristic? = null
    private var swUpdateCharacteristic: BluetoothGattCharacteristic? = null
    private var authCharacteristic: BluetoothGattCharacteristic? = null
    private var commandCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Set when an auth indication with a value arrives; while it is true, Y() tells the base class
     * not to clear its cache on disconnect. Reset in onDeviceDisconnected.
     */
    private var authChallengeReceived: Boolean = false

    /**
     * Changed only through setAuthenticated, which fires the authenticated event only when the
     * value goes from false to true.
     */
    private var authenticated = false
    private var authToken: ByteArray? = null

    /**
     * Non-null from the first init until disconnect; e3 uses this to tell a first initialization
     * from a repeated one.
     */
    private var initJob: Job? = null
    private var teardownJob: Job? = null

    private val bleEventHandler = BleEventHandler()

    /**
     * Queried fresh from the system BluetoothManager on every read rather than cached.
     */
    val connectedDevices2: List<BluetoothDevice>
        get() {
            val bluetoothManager = s().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
        }

    val currentMtu: Int
        get() = y()

    /**
     * Routes the base manager's callbacks into this class: J3 gates the connection on discovery,
     * e3 starts or restarts initialization, and both C6 and L6 lead to the same disconnect
     * cleanup.
     */
    private inner class CradleGattCallback : b_2.c_2() {

        override fun J3(gatt: BluetoothGatt): Boolean {
            // On failure, characteristics assigned before the missing one keep their new values
            // until disconnect clears them.
            if (!discoverCharacteristics(gatt)) {
                log.warning("Required services not supported")
                return false
            }
            return true
        }

        override fun e3() {
            log.info("### initialize at $this")
            // A non-null job means init already ran on this connection. A second call cancels that
            // init and launches a teardown, and the fresh init starts from the completion handler.
            // It runs whether teardown finished, failed or was cancelled.
            if (initJob != null) {
                log.info("Init already called, initializing again")
                initJob?.cancel()
                // launchTeardown also stores the job, so this assignment stores that same job a
                // second time.
                teardownJob = launchTeardown()
                teardownJob?.invokeOnCompletion {
                    initializeCharacteristics()
                }
                return
            }
            log.info("First initialize, regular init")
            initializeCharacteristics()
        }

        override fun C6() {
            onDeviceDisconnected()
        }

        override fun L6() {
            onDeviceDisconnected()
        }
    }

    /**
     * Stops at the first missing piece: the service, then the five required characteristics in
     * order, then the subclass's optional one, then the write types. For example, if the auth UUID
     * is missing, device info, LIN and software update are already set, command keeps its previous
     * value, and the method returns false.
     */
    private fun discoverCharacteristics(gatt: BluetoothGatt): Boolean {
        val service = gatt.getService(UUID.fromString(serviceUuid)) ?: return false
        deviceInfoCharacteristic = service.getCharacteristic(UUID.fromString(deviceInfoCharacteristicUuid)) ?: return false
        linCharacteristic = service.getCharacteristic(UUID.fromString(linCharacteristicUuid)) ?: return false
        swUpdateCharacteristic = service.getCharacteristic(UUID.fromString(swUpdateCharacteristicUuid)) ?: return false
        authCharacteristic = service.getCharacteristic(UUID.fromString(authCharacteristicUuid)) ?: return false
        commandCharacteristic = service.getCharacteristic(UUID.fromString(commandCharacteristicUuid)) ?: return false

        findOptionalCharacteristic(service) ?: return false

        if (!configureWriteTypes()) {
            return false
        }
        return true
    }

    /**
     * Auth and command must both advertise PROPERTY_WRITE. Properties 0x08 pass, while 0x04 (write
     * without response only) fail. Both are set to WRITE_TYPE_DEFAULT so their writes wait for a
     * response.
     */
    private fun configureWriteTypes(): Boolean {
        authCharacteristic ?: return false
        commandCharacteristic ?: return false

        authCharacteristic?.let {
            if (it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE == 0) {
                log.warning("Error while initializing BLE connection: Auth characteristic does not support write type")
                return false
            }
            it.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        }

        commandCharacteristic?.let {
            if (it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE == 0) {
                log.warning("Error while initializing BLE connection: Command characteristic does not support write type")
                return false
            }
            it.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        }

        // The subclass check runs last, after both write types have already been changed.
        if (!validateServices()) {
            return false
        }
        return true
    }

    abstract fun validateServices(): Boolean

    private fun initializeCharacteristics() {
        // Cancelling before replacing keeps only one init coroutine tracked at a time.
        initJob?.cancel()

        setInitJob(
            scope.launch {
                log.info("Device initialization started")

                // The handlers are registered before onPrepareInit and the MTU request, so they
                // are already in place when the characteristics are enabled below.
                U(authCharacteristic)
                    .g { device, data ->
                        data.c()?.let { auth ->
                            log.info("Authentication indication received")
                            authChallengeReceived = true
                            bleEventHandler.onAuthChallengeReceived(device, auth)
                        } ?: run {
                            log.severe("Received invalid authentication indication.")
                            bleEventHandler.onError(BleError.RECEIVED_INVALID_AUTHENTICATION_CHALLENGE, device)
                        }
                    }

                // Data from the characteristic held in deviceInfoCharacteristic is forwarded as
                // LIN data; a null value only logs a warning.
                W(deviceInfoCharacteristic)
                    .g { _, data ->
                        data.c()?.let { lin ->
                            cradleCommunication.onLinDataReceived(lin)
                        } ?: log.warning("Received invalid LIN data")
                    }

                onPrepareInit()

                try {
                    // Configure MTU
                    log.info("Requesting MTU: $requestedMtu")
                    R(requestedMtu).K()
                    log.info("Received MTU: ${y()}")

                    m(authCharacteristic).L()
                    p(deviceInfoCharacteristic).L()

                    L(linCharacteristic)
                        .Z { _, data ->
                            val lin = data.c()?.let { DeviceInfo.parse(it, isAlternateVariant()) }
                            // The parse result is forwarded even when it is null, so
                            // onDeviceInfoReceived has to accept null.
                            lin ?: log.severe("Received invalid device info.")

                            cradleCommunication.onDeviceInfoReceived(lin)
                        }
                        .L()

                    onInitializeFinished()

                    log.info("Device initialization finished")
                } catch (e: RequestFailedException) {
                    log.severe("Enabling characteristics failed: ${e.status} ${e.message}")
                } catch (e: DeviceDisconnectedException) {
                    log.severe("Enabling characteristics failed: DeviceDisconnectedException ${e.message}")
                } catch (e: BluetoothDisabledException) {
                    log.severe("Enabling characteristics failed: BluetoothDisabledException ${e.message}")
                } catch (e: InvalidRequestException) {
                    log.severe("Enabling characteristics failed: InvalidRequestException ${e.message}")
                }
            }
        )
    }

    /**
     * Cancels any earlier teardown, then in a new coroutine calls onConnectionReady, issues the
     * characteristic requests and reruns initializeAuthentication. The four request failures are
     * only logged, so e3's completion hook starts a fresh init whether or not these requests
     * succeed.
     */
    private fun launchTeardown(): Job {
        teardownJob?.cancel()
        teardownJob = scope.launch {
            log.fine("Tearing down previous init job")
            O(deviceInfoCharacteristic)
            O(linCharacteristic)
            M(authCharacteristic)
            onConnectionReady()
            try {
                j(authCharacteristic).L()
                k(deviceInfoCharacteristic).L()
                k(linCharacteristic).L()
                initializeAuthentication()
            } catch (e: RequestFailedException) {
                log.severe("Disabling characteristics failed: ${e.status}")
            } catch (e: DeviceDisconnectedException) {
                log.severe("Disabling characteristics failed: Device disconnected")
            } catch (e: BluetoothDisabledException) {
                log.severe("Disabling characteristics failed: Bluetooth disabled")
            } catch (e: InvalidRequestException) {
                log.severe("Disabling characteristics failed: Invalid Request")
            }

            log.fine("Teardown finished")
        }
        // The cast is needed because teardownJob is a nullable var; it was assigned just above.
        return teardownJob as Job
    }

    abstract fun onPrepareInit()

    abstract fun onConnectionReady()

    @Throws(
        BluetoothDisabledException::class,
        DeviceDisconnectedException::class,
        InvalidRequestException::class,
        RequestFailedException::class
    )
    abstract fun initializeAuthentication()

    @Throws(
        BluetoothDisabledException::class,
        DeviceDisconnectedException::class,
        InvalidRequestException::class,
        RequestFailedException::class
    )
    abstract fun onInitializeFinished()

    private fun setInitJob(job: Job?) {
        initJob = job
        log.fine("bleInitJob set to $job")
    }

    /**
     * The init job is only dereferenced, not cancelled, so a running init keeps going and a later
     * token send logs that the job is null. Overrides need to call this so cached characteristics
     * and the challenge flag do not carry over to the next connection.
     */
    open fun onDeviceDisconnected() {
        log.info("onDeviceDisconnected")

        deviceInfoCharacteristic = null
        linCharacteristic = null
        swUpdateCharacteristic = null
        authCharacteristic = null
        commandCharacteristic = null

        setInitJob(null)

        authChallengeReceived = false
    }

    /**
     * Decided by the runtime type; the result is passed to DeviceInfo.parse and compared in
     * sendCommand.
     */
    private fun isAlternateVariant(): Boolean {
        return this is AlternateBleManager
    }

    /**
     * A non-null token is queued for sending. Null only clears the field, which sendAuthToken does
     * after every attempt.
     */
    fun setAuthToken(token: ByteArray?) {
        authToken = token

        authToken?.let { sendFoundAuthToken(it) }
    }

    /**
     * Without an init job the token is dropped with a warning. Otherwise it is written once the
     * job completes, including completion by cancellation. If the job has already completed,
     * invokeOnCompletion runs the handler at once.
     */
    private fun sendFoundAuthToken(token: ByteArray) {
        val currentInitJob = initJob
        if (currentInitJob == null) {
            log.warning("Init job is null. Device may have been disconnected.")
        } else {
            if (!currentInitJob.isCompleted) {
                log.warning("Init job not completed yet. Waiting for completion before sending auth token...")
            }
            currentInitJob.invokeOnCompletion {
                if (it != null) {
                    log.warning("Init job finished with error: ${it.message}. Sending auth token anyway...")
                }
                log.fine("Sending auth token")
                sendAuthToken(token)
            }
        }
    }

    /**
     * On failure the error event fires; on success setAuthenticated(true) fires onAuthenticated
     * once. In both cases the stored token is cleared.
     */
    private fun sendAuthToken(token: ByteArray) {
        log.info { "Send authentication token" }
        Z(authCharacteristic, token)
            .l { device, i ->
                log.severe("Authentication failed. Reason $i")
                bleEventHandler.onError(BleError.SENDING_AUTHENTICATION_TOKEN_FAILED, device)
                setAuthToken(null)
            }
            .j { _ ->
                setAuthenticated(true)
                setAuthToken(null)
            }
            .k()
    }

    fun sendSwUpdate(data: ByteArray) {
        Z(swUpdateCharacteristic, data)
            .j { _ -> log.info("Update characteristic was sent.") }
            .k()
    }

    /**
     * The call is dropped silently unless the caller's variant flag matches this manager's runtime
     * type.
     */
    fun sendCommand(data: ByteArray, isAlternateVariant: Boolean) {
        if (isAlternateVariant != this.isAlternateVariant()) {
            return
        }

        Z(commandCharacteristic, data)
            .j { _ -> log.info("command sent: ${ByteArrayStringUtils.format(data)}") }
            .l { _, _ -> log.warning("command could not be sent to device") }
            .k()
    }

    fun disableSwUpdateNotifications() {
        k(swUpdateCharacteristic).k()
    }

    fun enableSwUpdateNotifications() {
        p(swUpdateCharacteristic)
            .l { _, _ -> log.info("Enabling sw update notification failed") }
            .j { _ ->
                log.info("Sw update notification enabled")
                // From then on, sendSwUpdate writes on this characteristic do not wait for an
                // acknowledgement.
                swUpdateCharacteristic?.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            }
            .k()

        // The data handler is registered right away, without waiting for the enable request to
        // finish.
        W(swUpdateCharacteristic).g { _, data -> data.c()?.let { sw -> cradleCommunication.onSwUpdateDataReceived(sw) } }
    }

    fun createConnectionPriorityRequest(): Request {
        return Q(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
    }

    /**
     * Calls with the current value do nothing. Switching to false only clears the flag and sends
     * no event.
     */
    fun setAuthenticated(value: Boolean) {
        if (authenticated != value) {
            authenticated = value

            if (value) {
                q()?.let { bleEventHandler.onAuthenticated(it) }
            }
        }
    }

    /**
     * Returns true before any valid auth indication has arrived. After one arrives it returns
     * false until disconnect resets the flag.
     */
    override fun Y(): Boolean {
        val shouldClear = !authChallengeReceived
        log.fine("shouldClearCacheWhenDisconnected=$shouldClear (authChallengeReceived=$authChallengeReceived)")
        return shouldClear
    }

    override fun u(): b_2.c_2 {
        if (cradleGattCallback == null) {
            cradleGattCallback = CradleGattCallback()
        }
        return cradleGattCallback as CradleGattCallback
    }

    override fun D(priority: Int, message: String) {
        // Nothing is logged unless verbose logging is on. Level.parse accepts the numeric priority
        // as a string and still returns a Level when the number matches no named level.
        if (BleFeatureFlags.isVerboseLoggingEnabled()) {
            logger.fine("${Level.parse(priority.toString())} $message")
        }
    }

    protected override fun z(bonded: Boolean): Int {
        // The delay comes from the feature flags, depends on the bond state and is logged in
        // milliseconds.
        val delay = BleFeatureFlags.serviceDiscoveryDelay(bonded)
        log.fine("Service discovery delay (bonded: $bonded): ${delay}ms")

        return delay
    }
}
