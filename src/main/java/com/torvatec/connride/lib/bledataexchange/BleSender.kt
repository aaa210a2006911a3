/*
 * Sends one message to a nearby BLE peripheral over a single GATT characteristic, and scans for
 * peripherals that advertise the matching service. A send first transfers the result of
 * BleMessage.toDataMessage under a random id. Once the peer accepts that id, the original message
 * follows under the same id, and a matching ack ends the transfer and drops the connection. Each
 * stage is a chain driven by GATT callbacks: connect, MTU request, service discovery, then a begin
 * chunk, data chunks and an end chunk, each write started only when the previous one completes.
 * Transfer state lives in pendingMessage, and results reach the caller as suspend callbacks run in
 * order on one callback thread.
 */
package com.torvatec.connride.lib.bledataexchange

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import java.nio.charset.Charset
import java.util.concurrent.Executors
import java.util.logging.Logger
import kotlin.math.min
import kotlin.random.Random
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Lint's permission check is suppressed here. startScanner and sendOutgoingMessage check at
 * runtime through hasBlePermissions and report MissingPermission instead of calling the Bluetooth
 * APIs.
 */
@SuppressLint("MissingPermission")
class BleSender(private val context: Context) {

    /**
     * Single-threaded, so connect calls, chunk writes and the post-connect and scan-timeout delays
     * run one at a time, in launch order.
     */
    private val workerScope = CoroutineScope(Executors.newSingleThreadExecutor {
        Thread(it).apply { name = "BleSender-Worker" }
    }.asCoroutineDispatcher())
    /**
     * Single-threaded, so caller callbacks never run concurrently and arrive in the order they
     * were launched. For example, stopSending's onChunkSent(…, 0, 0) is queued before an
     * onSendError launched after it.
     */
    private val callbackScope = CoroutineScope(Executors.newSingleThreadExecutor {
        Thread(it).apply { name = "BleSender-Callback" }
    }.asCoroutineDispatcher())

    private val bluetoothManager = context.getSystemService(BluetoothManager::class.java)
    private val bluetoothAdapter = bluetoothManager?.adapter
    private val leScanner = bluetoothAdapter?.bluetoothLeScanner
    /**
     * Source of the per-send message id; the request stage and the follow-up data stage share one
     * id.
     */
    private val random = Random(System.nanoTime())
    private val messageChunker = MessageChunker()

    private var pendingMessage: OutgoingMessage? = null
    private var callback: TransferCallback? = null
    private var scanCallback: InnerScanCallback? = null
    /**
     * Bytes per chunk write, less the header room taken in sendMessageChunked. It starts at 20 and
     * is overwritten by every onMtuChanged, so it holds the last negotiated MTU across
     * connections.
     */
    private var mtuSize = 20

    /**
     * Devices with an open GATT connection. Entries are added on STATE_CONNECTED, removed on
     * disconnect or a failed state change, and cleared by disconnectAll. sendOutgoingMessage
     * reuses an entry instead of reconnecting.
     */
    private val connectedGatts = mutableMapOf<BluetoothDevice, BluetoothGatt?>()
    private val gattCallback = InnerGattCallback()
    private var scanTimeoutJob: Job? = null

    /**
     * Scan events for startScanner and stopScanner; every call runs on callbackScope.
     */
    interface SenderCallback {
        suspend fun onScanStarted()
        suspend fun onDevicesFound(devices: List<BleDevice>)
        suspend fun onScanStopped() {}
        suspend fun onError(error: BleSenderError)
        suspend fun onScanFinished() {}
    }

    /**
     * Transfer events for one send. stopSending reports onChunkSent with 0 and 0 to signal that
     * the transfer was dropped.
     */
    interface TransferCallback {
        suspend fun onRequestStarted() {}
        suspend fun onChunkSent(message: BleMessage, sentBytes: Int, totalBytes: Int)
        suspend fun onDisconnected() {}
        suspend fun onConnected(device: BleDevice) {}
        suspend fun onSendError(error: BleSenderError)
        suspend fun onMessageBegin(accepted: Boolean)
        suspend fun onMessageEnd(accepted: Boolean)
    }

    /**
     * The Scan* failure values mirror ScanCallback's failure codes. ScanServiceNotFound is also
     * reported when discovery finds no matching characteristic, and SendUnknownError covers failed
     * writes, failed discovery and failed write completions.
     */
    enum class BleSenderError {
        MissingPermission,
        ScanAlreadyStarted,
        ScanApplicationRegistrationFailed,
        ScanFeatureUnsupported,
        ScanInternalError,
        ScanScanningTooFrequently,
        ScanOutOfHardwareResources,
        ScanServiceNotFound,
        ScanUnknownError,
        SendUnknownError
    }

    /**
     * Replaces any earlier transfer callback and pending message; only one transfer is tracked at
     * a time.
     */
    fun sendMessage(callback: TransferCallback, message: BleMessage.BleMessageData, target: BleDevice) {
        logger.fine { ">>>>> $message (to: ${target.device})" }
        this.callback = callback
        val messageId = random.nextInt()
        val followUpMessage = OutgoingMessage(message, messageId, target)
        // The converted message goes out first; followUpMessage is sent only after the peer
        // accepts this id in handleIncomingMessage.
        val outgoingMessage = OutgoingMessage(BleMessage.toDataMessage(message), messageId, target, next = followUpMessage)
        pendingMessage = outgoingMessage
        sendOutgoingMessage(outgoingMessage)
    }

    /**
     * Starts a stage of the transfer. With an open connection it goes straight to service
     * discovery; otherwise connectGatt runs on the worker and onConnectionStateChange continues
     * the chain.
     */
    private fun sendOutgoingMessage(outgoingMessage: OutgoingMessage) {
        if (!hasBlePermissions()) {
            callbackScope.launch { callback?.onSendError(BleSenderError.MissingPermission) }
            return
        }
        // Set again because this is also reached from the accept handler with the follow-up
        // message, which must become the message that later callbacks act on.
        pendingMessage = outgoingMessage
        val gatt = connectedGatts[outgoingMessage.target.device]
        if (gatt != null) {
            logger.fine { "sendData: $outgoingMessage, target already connected, scanning for services ..." }
            outgoingMessage.gatt = gatt
            // discoverServicesOnce does nothing if a discovery is already under way, so a second
            // trigger cannot start a duplicate.
            gattCallback.discoverServicesOnce(gatt)
        } else {
            logger.fine { "sendData: $outgoingMessage, establishing connection to target ..." }
            workerScope.launch {
                outgoingMessage.target.device.connectGatt(context, false, gattCallback)
            }
        }
    }

    /**
     * Moves the write off the calling thread onto the worker, so writes stay serialized.
     */
    private fun sendChunkAsync(characteristic: BluetoothGattCharacteristic, outgoingMessage: OutgoingMessage) {
        workerScope.launch {
            sendMessageChunked(characteristic, outgoingMessage)
        }
    }

    // Writes the next step of the transfer: begin chunk, data chunks, end chunk.
    private fun sendMessageChunked(characteristic: BluetoothGattCharacteristic, outgoingMessage: OutgoingMessage) {
        val gatt = outgoingMessage.gatt ?: return
        if (!outgoingMessage.didSendBegin) {
            // A request stage announces itself through onRequestStarted, while a data stage
            // reports 0 of its total size.
            if (outgoingMessage.message is BleMessage.BleMessageRequest) {
                callbackScope.launch { callback?.onRequestStarted() }
            } else if (outgoingMessage.message is BleMessage.BleMessageData) {
                callbackScope.launch {
                    callback?.onChunkSent(outgoingMessage.message, 0, outgoingMessage.message.data.size)
                }
            }
            outgoingMessage.didSendBegin = true
            // The begin chunk carries the total payload size so the receiver knows how much data
            // follows.
            writeChunk(gatt, characteristic, BleChunkedMessage.BeginMessage(outgoingMessage.id, outgoingMessage.message.data.size))
        } else if (outgoingMessage.offset < outgoingMessage.message.data.size) {
            val data = outgoingMessage.message.data
            // Reports the bytes written so far, before this chunk is added to the count.
            val sentBytes = outgoingMessage.offset
            callbackScope.launch {
                callback?.onChunkSent(outgoingMessage.message, sentBytes, data.size)
            }
            // Payload per chunk leaves room for the chunk header
            val chunkSize = mtuSize - 10
            // Example: with mtuSize 500, the chunk size is 490. A 1200-byte payload goes out as
            // 490, 490 and 220 bytes, and the offset moves from 0 to 490, 980 and then 1200.
            val chunk = data.copyOfRange(outgoingMessage.offset, min(data.size, outgoingMessage.offset + chunkSize))
            writeChunk(gatt, characteristic, BleChunkedMessage.PayloadMessage(outgoingMessage.id, chunk))
            outgoingMessage.offset += chunk.size
        } else if (!outgoingMessage.didSendEnd) {
            callbackScope.launch {
                callback?.onChunkSent(outgoingMessage.message, outgoingMessage.offset, outgoingMessage.message.data.size)
            }
            outgoingMessage.didSendEnd = true
            writeChunk(gatt, characteristic, BleChunkedMessage.EndMessage(outgoingMessage.id))
        } else if (outgoingMessage.message is BleMessage.BleMessageData) {
            callbackScope.launch { callback?.onMessageEnd(false) }
        }
    }

    /**
     * Any failure, whether a non-success status, a false return or a thrown exception, drops the
     * whole transfer and reports SendUnknownError. Success here only means the write was queued;
     * completion arrives in onCharacteristicWrite.
     */
    fun writeChunk(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, message: BleChunkedMessage) {
        logger.fine { ">>>>> $message (to: ${gatt.device})" }
        runCatching {
            // API 33 and later pass the bytes with the call and return a status code. Older
            // releases need the value and write type set on the characteristic first, and return a
            // boolean.
            if (Build.VERSION.SDK_INT >= 33) {
                logger.fine { "  >>>>> writeCharacteristic: ${characteristic.uuid}, ${message.toBytes().size} bytes" }
                val status = gatt.writeCharacteristic(
                    characteristic,
                    message.toBytes(),
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                )
                if (status != BluetoothStatusCodes.SUCCESS) {
                    logger.severe { "sendMessage failed, status=${GattCodes.statusName(status)}" }
                    stopSending()
                    callbackScope.launch { callback?.onSendError(BleSenderError.SendUnknownError) }
                }
            } else {
                characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                characteristic.value = message.toBytes()
                logger.fine { "  >>>>> writeCharacteristic (deprecated method): ${characteristic.uuid}, ${message.toBytes().size} bytes" }
                if (!gatt.writeCharacteristic(characteristic)) {
                    logger.severe { "sendMessage failed" }
                    stopSending()
                    callbackScope.launch { callback?.onSendError(BleSenderError.SendUnknownError) }
                }
            }
        }.onFailure { error ->
            logger.severe { "sendMessage failed: $error" }
            stopSending()
            callbackScope.launch { callback?.onSendError(BleSenderError.SendUnknownError) }
        }
    }

    /**
     * Always stops any running scan first, which also reports onScanStopped to this callback. A
     * null duration scans until stopScanner is called.
     */
    fun startScanner(callback: SenderCallback, duration: Duration?) {
        stopScanner(callback)
        scanCallback = InnerScanCallback(callback)
        logger.fine { "startScanner: $leScanner" }
        if (!hasBlePermissions()) {
            callbackScope.launch { callback.onError(BleSenderError.MissingPermission) }
            return
        }
        // Only advertisers of the service UUID are reported, in low-power scan mode.
        val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid(BleUuids.serviceUuid)).build()
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
            .build()
        leScanner?.startScan(listOf(filter), settings, scanCallback)
        callbackScope.launch { callback.onScanStarted() }
        if (duration != null) {
            // After the duration, this job calls stopScanner, then reports the scan finished. That call cancels
            // this very job, but since nothing suspends after the cancel, the stop and the report still complete.
            scanTimeoutJob = workerScope.launch {
                delay(duration)
                stopScanner(callback)
                callbackScope.launch { callback.onScanFinished() }
            }
        }
    }

    fun stopScanner(callback: SenderCallback) {
        logger.fine { "stopScanner: $leScanner" }
        scanTimeoutJob?.cancel()
        scanTimeoutJob = null
        // Exceptions from stopScan are swallowed, so stopping is allowed even when no scan was
        // started.
        runCatching { leScanner?.stopScan(scanCallback) }
        scanCallback = null
        callbackScope.launch { callback.onScanStopped() }
    }

    /**
     * Called on every failure path and on disconnect. It notifies the caller only while a message
     * is pending, then forgets the message and closes every connection.
     */
    fun stopSending() {
        pendingMessage?.let { outgoingMessage ->
            callbackScope.launch {
                callback?.onChunkSent(outgoingMessage.message, 0, 0)
            }
        }
        pendingMessage = null
        disconnectAll()
    }

    private fun disconnectAll() {
        logger.fine { "disconnectAllDevices" }
        // Iterates over a copy of the values, so the map is not modified during iteration; null
        // entries are skipped.
        connectedGatts.values.toList().forEach { it?.disconnect() }
        connectedGatts.clear()
    }

    private fun findCharacteristic(gatt: BluetoothGatt?): BluetoothGattCharacteristic? {
        val service = gatt?.getService(BleUuids.serviceUuid)
        return service?.getCharacteristic(BleUuids.characteristicUuid)
    }

    /**
     * API 31 and later need SCAN and CONNECT, while earlier releases need BLUETOOTH and
     * BLUETOOTH_ADMIN. Every release also needs both coarse and fine location.
     */
    private fun hasBlePermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= 31) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED) {
                return false
            }
            if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH") != PackageManager.PERMISSION_GRANTED) {
                return false
            }
            if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_ADMIN") != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Receives every GATT event for all connections, so the connection chain and the incoming
     * replies are both driven from here.
     */
    inner class InnerGattCallback : BluetoothGattCallback() {
        /**
         * Prevents a second discoverServices while one is running. It is reset on a new connection
         * and when discovery finishes.
         */
        private var discoveryStarted = false

        fun discoverServicesOnce(gatt: BluetoothGatt?) {
            if (!discoveryStarted && gatt != null) {
                discoveryStarted = true
                gatt.discoverServices()
            }
        }

        /**
         * Pre-API-33 form; reads the payload from the characteristic itself and ignores empty
         * values.
         */
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
        ) {
            logger.fine { "onCharacteristicChanged: characteristic=${characteristic?.uuid}" }
            if (characteristic != null && characteristic.uuid == BleUuids.characteristicUuid) {
                val message = characteristic.value ?: byteArrayOf()
                if (message.isNotEmpty() && gatt != null) {
                    handleIncomingMessage(gatt, characteristic, BleChunkedMessage.parse(message))
                }
            }
        }

        /**
         * API 33 form; if the passed value is empty it falls back to the characteristic's stored
         * value, and ignores the event if both are empty.
         */
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            logger.fine { "onCharacteristicChanged: characteristic=${characteristic.uuid}" }
            if (characteristic.uuid == BleUuids.characteristicUuid) {
                if (value.isNotEmpty()) {
                    handleIncomingMessage(gatt, characteristic, BleChunkedMessage.parse(value))
                } else {
                    val existingValue = characteristic.value
                    if (existingValue != null && existingValue.isNotEmpty()) {
                        handleIncomingMessage(gatt, characteristic, BleChunkedMessage.parse(existingValue))
                    }
                }
            }
        }

        /**
         * Hands the chunk to messageChunker; any response chunk it produces is written back on the
         * worker. The chunker's other outputs are only logged or ignored. The AckMessage and
         * AcceptIncomingDataMessage cases then drive the transfer, using index as the message id.
         */
        private fun handleIncomingMessage(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            receivedMessage: BleChunkedMessage
        ) {
            logger.fine { "<<<<< $receivedMessage (from: ${gatt.device})" }
            messageChunker.process(receivedMessage, { processed ->
                logger.fine { "<<<<< $processed (from: ${gatt.device})" }
            }, { response ->
                workerScope.launch {
                    writeChunk(gatt, characteristic, response)
                }
            }, { _, _ -> })
            // A matching ack completes only a data stage, not the request stage, and then closes
            // the connection.
            if (receivedMessage is BleChunkedMessage.AckMessage &&
                pendingMessage?.message is BleMessage.BleMessageData &&
                pendingMessage?.id == receivedMessage.index
            ) {
                disconnectAll()
                pendingMessage = null
                callbackScope.launch {
                    callback?.onMessageEnd(true)
                }
            } else if (receivedMessage is BleChunkedMessage.AcceptIncomingDataMessage) {
                val accepted = receivedMessage.isAccepted
                // Accepts for a different id are ignored. The accept continues the send with the
                // follow-up message over the same connection, while a refusal drops the transfer.
                if (pendingMessage?.id == receivedMessage.index) {
                    callbackScope.launch {
                        callback?.onMessageBegin(accepted)
                    }
                    if (accepted) {
                        pendingMessage?.next?.let { sendOutgoingMessage(it) }
                    } else {
                        stopSending()
                    }
                }
            }
        }

        /**
         * Continues the chunk sequence with whatever message is pending. A failed write, or a null
         * characteristic, drops the transfer after reporting the error.
         */
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            logger.fine { "onCharacteristicWrite: characteristic=${characteristic?.uuid}, status=${GattCodes.statusName(status)}" }
            val outgoingMessage = pendingMessage ?: return
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic != null) {
                workerScope.launch {
                    sendMessageChunked(characteristic, outgoingMessage)
                }
            } else {
                callbackScope.launch { callback?.onSendError(BleSenderError.SendUnknownError) }
                stopSending()
            }
        }

        /**
         * A non-success status forgets and closes the device, and reports SendUnknownError while a
         * message is pending. A clean disconnect also drops the pending transfer.
         */
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            logger.fine {
                "onConnectionStateChange: $gatt=${gatt?.device} (name=${gatt?.device?.name}), status=${GattCodes.statusName(status)}, state=${GattCodes.stateName(newState)}"
            }
            val device = gatt?.device
            if (status == BluetoothGatt.GATT_SUCCESS) {
                when (newState) {
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        device?.let { connectedGatts.remove(it) }
                        stopSending()
                        gatt?.close()
                        callbackScope.launch { callback?.onDisconnected() }
                    }
                    BluetoothProfile.STATE_CONNECTED -> {
                        device?.let { connectedGatts[it] = gatt }
                        // A connection made with no pending message is only recorded.
                        pendingMessage?.let { outgoingMessage ->
                            discoveryStarted = false
                            outgoingMessage.gatt = gatt
                            callbackScope.launch { callback?.onConnected(outgoingMessage.target) }
                            workerScope.launch {
                                // Waits 300 ms, then asks for an MTU of 500. If the request is
                                // refused, onMtuChanged will not follow, so discovery starts here
                                // instead.
                                delay(300)
                                if (gatt != null && !gatt.requestMtu(500)) {
                                    discoverServicesOnce(gatt)
                                }
                            }
                        }
                    }
                }
            } else {
                device?.let { connectedGatts.remove(it) }
                gatt?.close()
                if (pendingMessage != null) {
                    callbackScope.launch { callback?.onSendError(BleSenderError.SendUnknownError) }
                    stopSending()
                }
            }
        }

        /**
         * The reported mtu is stored whatever the status, then discovery begins; the next chunks
         * are sized from it.
         */
        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            logger.fine {
                "onMtuChanged: $gatt=${gatt?.device} (name=${gatt?.device?.name}), status=${GattCodes.statusName(status)}, mtu=$mtu"
            }
            mtuSize = mtu
            discoverServicesOnce(gatt)
        }

        /**
         * When the characteristic and a pending message are both present, notifications are
         * enabled and the first chunk write starts the sequence. A missing characteristic reports
         * ScanServiceNotFound, and failed discovery reports SendUnknownError; both drop the
         * transfer.
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            discoveryStarted = false
            logger.fine {
                "onServicesDiscovered: gatt=${gatt?.device} (name=${gatt?.device?.name}), status=${GattCodes.statusName(status)}"
            }
            logServices(gatt)
            if (status == BluetoothGatt.GATT_SUCCESS && gatt != null) {
                val characteristic = findCharacteristic(gatt)
                val outgoingMessage = pendingMessage
                if (characteristic != null && outgoingMessage != null) {
                    workerScope.launch {
                        gatt.setCharacteristicNotification(characteristic, true)
                        sendChunkAsync(characteristic, outgoingMessage)
                    }
                } else if (characteristic == null) {
                    callbackScope.launch { callback?.onSendError(BleSenderError.ScanServiceNotFound) }
                    stopSending()
                }
            } else {
                callbackScope.launch { callback?.onSendError(BleSenderError.SendUnknownError) }
                stopSending()
            }
        }

        private fun logServices(gatt: BluetoothGatt?) {
            gatt?.services?.forEach { service ->
                logger.fine { " - service: ${service.uuid}" }
                service.characteristics.forEach { characteristic ->
                    logger.fine { "   - characteristic: ${characteristic.uuid} (permissions: ${characteristic.permissions}, properties: ${characteristic.properties}, writeType: ${characteristic.writeType})" }
                    characteristic.descriptors.forEach { descriptor ->
                        logger.fine { "      - descriptor: ${descriptor.uuid} (permissions: ${descriptor.permissions}" }
                    }
                }
            }
        }
    }

    /**
     * Collects one BleDevice per advertiser for a single scan and reports the whole list after
     * every result.
     */
    private inner class InnerScanCallback(private val callback: SenderCallback) : ScanCallback() {
        val results = mutableListOf<BleDevice>()

        /**
         * Batch results go through the single-result path with callbackType 0.
         */
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            results?.forEach { onScanResult(0, it) }
        }

        override fun onScanFailed(errorCode: Int) {
            val error = when (errorCode) {
                SCAN_FAILED_ALREADY_STARTED -> BleSenderError.ScanAlreadyStarted
                SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> BleSenderError.ScanApplicationRegistrationFailed
                SCAN_FAILED_INTERNAL_ERROR -> BleSenderError.ScanInternalError
                SCAN_FAILED_FEATURE_UNSUPPORTED -> BleSenderError.ScanFeatureUnsupported
                SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES -> BleSenderError.ScanOutOfHardwareResources
                SCAN_FAILED_SCANNING_TOO_FREQUENTLY -> BleSenderError.ScanScanningTooFrequently
                else -> BleSenderError.ScanUnknownError
            }
            logger.severe { "onScanFailed: $errorCode ($error)" }
            callbackScope.launch { callback.onError(error) }
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            if (result != null) {
                // The device id is manufacturer data for id 1, decoded with the platform default
                // charset; it is null when that data is absent.
                val id = result.scanRecord?.getManufacturerSpecificData(1)?.toString(Charset.defaultCharset())
                val device = BleDevice(context.applicationContext, result.device, id)
                // A device equal to one already listed replaces it in place, keeping the list
                // order; a new one is appended.
                val index = results.indexOfFirst { it == device }
                if (index >= 0) {
                    results[index] = device
                } else {
                    results.add(device)
                }
            }
            // Runs even when result is null, re-sending the unchanged list.
            val snapshot = results.toList()
            callbackScope.launch { callback.onDevicesFound(snapshot) }
        }
    }

    /**
     * State of one transfer stage. offset counts payload bytes already written, and next is the
     * stage sent after the peer accepts. gatt is the connection the chunks go to.
     */
    private class OutgoingMessage(
        val message: BleMessage,
        val id: Int,
        val target: BleDevice,
        var offset: Int = 0,
        val next: OutgoingMessage? = null,
    ) {
        var gatt: BluetoothGatt? = null
        var didSendBegin = false
        var didSendEnd = false
        private var didReceiveAck = false

        override fun toString(): String =
            "[id=$id, offset=$offset, didSendBegin=$didSendBegin, didSendEnd=$didSendEnd, didReceiveAck=$didReceiveAck, message=$message]"
    }

    companion object {
        private val logger = Logger.getLogger("BleSender")
    }
}
