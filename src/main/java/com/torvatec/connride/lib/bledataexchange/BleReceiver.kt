/*
 * Runs the receiving side of a BLE data exchange as a GATT server whose one characteristic takes
 * chunked messages written by a remote device. Each write is checked, parsed with
 * BleChunkedMessage.parse and passed to a MessageChunker, whose callbacks route finished
 * messages, acknowledgements and progress back into the server callback. Replies go back as
 * notifications on the same characteristic, sent from one worker thread. The class shares
 * connectedDevice and connectedDevices between the callbacks and stopReceiver, which closes the
 * server and stops advertising once the active device disconnects.
 */
package com.torvatec.connride.lib.bledataexchange

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import java.util.concurrent.Executors
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

class BleReceiver(
    private val context: Context,
    private val receiverSettings: BleReceiverSettings
) {
    companion object {
        private val logger = Logger.getLogger("BleReceiver")
        private fun describeStop(): String {
            return "stopReceiver"
        }
    }

    /**
     * Backed by a single-thread executor, so jobs launched here run one at a time on one named
     * thread, in the order they were launched.
     */
    private val callbackScope = CoroutineScope(
        Executors.newSingleThreadExecutor { runnable: Runnable ->
            Thread(runnable).apply { name = "BleReceiver-Callback" }
        }.asCoroutineDispatcher()
    )

    /**
     * Also single-threaded and separate from callbackScope, so outgoing notifications are sent in
     * submission order and never wait behind callback jobs.
     */
    private val workerScope = CoroutineScope(
        Executors.newSingleThreadExecutor { runnable: Runnable ->
            Thread(runnable).apply { name = "BleReceiver-Worker" }
        }.asCoroutineDispatcher()
    )

    /**
     * One chunker for the whole receiver, so writes from different devices would share its state;
     * the connectedDevice check in onCharacteristicWriteRequest keeps other devices out once one
     * is accepted.
     */
    private val messageProcessor = MessageChunker()

    /**
     * Declared before bluetoothAdapter because property initializers run top to bottom and the
     * adapter is read from this manager.
     */
    private val bluetoothManager =
        context.getSystemService(BluetoothManager::class.java)

    private var gattServer: BluetoothGattServer? = null

    private val bluetoothAdapter = bluetoothManager?.adapter
    /**
     * Null when the adapter is missing or the device does not support LE advertising; every use
     * goes through a safe call.
     */
    private val bluetoothLeAdvertiser = bluetoothAdapter?.bluetoothLeAdvertiser

    /**
     * When no characteristic is supplied, the default allows notify, indicate and write, but its
     * only permission is write.
     */
    private val characteristic: BluetoothGattCharacteristic =
        receiverSettings.bluetoothGattCharacteristic
            ?: BluetoothGattCharacteristic(
                BleUuids.characteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE or BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE
            )

    /**
     * Must come after characteristic, which its default reads. A supplied service is used as given
     * and the characteristic is not added to it.
     */
    private val gattService: BluetoothGattService =
        (
            receiverSettings.bluetoothGattService ?: BluetoothGattService(
                BleUuids.serviceUuid,
                BluetoothGattService.SERVICE_TYPE_PRIMARY,
            ).also { service ->
                service.addCharacteristic(characteristic)
            }
        )

    /**
     * Holds every device that reported a successful connection, while connectedDevice is the
     * single peer whose writes are currently accepted.
     */
    private val connectedDevices = mutableSetOf<BleDevice>()

    /**
     * Null means no peer is locked in, so writes from any device reach the chunker.
     */
    private var connectedDevice: BleDevice? = null

    interface ReceiverListener

    data class BleReceiverSettings(
        val name: String? = null,
        val includeName: Boolean = false,
        val bluetoothGattService: BluetoothGattService? = null,
        val bluetoothGattCharacteristic: BluetoothGattCharacteristic? = null,
    )

    /**
     * Can be called more than once: the gattServer check makes closing happen only once, while
     * stopAdvertising is attempted on every call.
     */
    fun stopReceiver() {
        if (gattServer != null) {
            logger.fine { describeStop() }

            // Clearing connectedDevice here means a later session starts without a locked-in peer.
            if (connectedDevice != null) {
                callbackScope.launch {
                    // no listener is registered, so there is nothing to notify
                }
                connectedDevice = null
            }
            // runCatching swallows any exception from close so that gattServer is still set to
            // null and advertising is still stopped.
            runCatching {
                gattServer?.close()
            }
            gattServer = null
        }
        runCatching {
            // The same advertiseCallback object must be passed here as when advertising started,
            // and runCatching hides failures such as a disabled adapter.
            bluetoothLeAdvertiser?.stopAdvertising(advertiseCallback)
        }

        callbackScope.launch {
            // no listener is registered, so there is nothing to notify
        }
    }

    enum class BleReceiverError {
        MissingPermission,
        MissingBluetoothAdapter,
        AdvertiseAlreadyStarted,
        AdvertiseDataTooLarge,
        AdvertiseFeatureUnsupported,
        AdvertiseInternalError,
        AdvertiseTooManyAdvertisers,
        AdvertiseUnknownError,
        UnexpectedDisconnectWhileReceiving,
    }

    /**
     * Stored as a property so that stopReceiver can pass this exact instance to stopAdvertising.
     */
    private val advertiseCallback = object : AdvertiseCallback() {
        private fun advertiseFailureMessage(errorCode: Int, error: BleReceiverError): String {
            return "AdvertiseCallback.onStartFailure: $errorCode ($error)"
        }

        private fun advertiseSuccessMessage(): String {
            return "AdvertiseCallback.onStartSuccess"
        }

        override fun onStartFailure(errorCode: Int) {
            // Maps the AdvertiseCallback failure constants one to one onto BleReceiverError; any
            // other code, for example one added in a newer platform level, becomes
            // AdvertiseUnknownError.
            val error = when (errorCode) {
                ADVERTISE_FAILED_ALREADY_STARTED -> {
                    BleReceiverError.AdvertiseAlreadyStarted
                }

                ADVERTISE_FAILED_DATA_TOO_LARGE -> {
                    BleReceiverError.AdvertiseDataTooLarge
                }

                ADVERTISE_FAILED_FEATURE_UNSUPPORTED -> {
                    BleReceiverError.AdvertiseFeatureUnsupported
                }

                ADVERTISE_FAILED_INTERNAL_ERROR -> {
                    BleReceiverError.AdvertiseInternalError
                }

                ADVERTISE_FAILED_TOO_MANY_ADVERTISERS -> {
                    BleReceiverError.AdvertiseTooManyAdvertisers
                }

                else -> {
                    BleReceiverError.AdvertiseUnknownError
                }

            }
            // The lambda form builds the message only when the level is enabled.
            logger.severe { advertiseFailureMessage(errorCode, error) }
            callbackScope.launch {
                // no listener is registered, so there is nothing to notify
            }
        }

        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            logger.fine { advertiseSuccessMessage() }
            callbackScope.launch {
                // no listener is registered, so there is nothing to notify
            }
        }
    }

    private val gattServerCallback = object : BluetoothGattServerCallback() {
        // Runs on workerScope and reads gattServer only when the job runs, so a reply queued just
        // before stopReceiver clears the server is dropped. Passing false to
        // notifyCharacteristicChanged sends a notification, not an indication that waits for
        // confirmation.
        private fun sendChunkedMessage(
            device: BluetoothDevice,
            characteristic: BluetoothGattCharacteristic,
            message: BleChunkedMessage
        ) {
            workerScope.launch {
                val server = gattServer ?: return@launch
                // Writing the value into the shared characteristic object before notifying is what
                // makes the notification carry these bytes; jobs run one at a time on workerScope,
                // so one reply cannot overwrite another before it is sent.
                characteristic.value = message.toBytes()
                server.notifyCharacteristicChanged(device, characteristic, false)
            }
        }

        private fun describeChunkedMessage(
            message: BleChunkedMessage,
            device: BluetoothDevice
        ): String {
            return "<<<<< $message (from: $device)"
        }


        private fun describeMessage(
            message: BleMessage,
            device: BluetoothDevice
        ): String {
            return "<<<<< $message (from: $device)"
        }

        private fun describeUnknownDevice(bleDevice: BleDevice): String {
            return "onCharacteristicWriteRequest: ignoring message from unknown device: $bleDevice"
        }

        // Called through the chunker's messageHandler, after a whole message has been rebuilt from
        // its chunks.
        private fun handleIncomingMessage(
            device: BluetoothDevice,
            bleDevice: BleDevice,
            characteristic: BluetoothGattCharacteristic,
            chunkedMessage: BleChunkedMessage,
            message: BleMessage
        ) {
            logger.fine { describeMessage(message, device) }

            when (message) {
                is BleMessage.DataMessage -> {
                    callbackScope.launch {
                        // no listener is registered, so there is nothing to notify
                    }
                }

                is BleMessage.BleMessageData -> {
                    // A BleMessageData ends the session, so the lock is released and the next
                    // write from any device is accepted.
                    connectedDevice = null

                    callbackScope.launch {
                        // no listener is registered, so there is nothing to notify
                    }
                }
            }
        }

        // Accepting locks the receiver to bleDevice before the reply is queued, so the sender's
        // following chunks pass the device check; both answers echo the index of the request being
        // answered.
        private fun handleAcceptanceResult(
            bleDevice: BleDevice,
            device: BluetoothDevice,
            characteristic: BluetoothGattCharacteristic,
            message: BleChunkedMessage,
            accepted: Boolean
        ) {
            if (accepted) {
                connectedDevice = bleDevice
                this.sendChunkedMessage(
                    device,
                    characteristic,
                    BleChunkedMessage.AcceptIncomingDataMessage(message.index, true)
                )
            } else {
                this.sendChunkedMessage(
                    device,
                    characteristic,
                    BleChunkedMessage.AcceptIncomingDataMessage(
                        message.index,
                        false
                    )
                )
            }
        }


        // Forwards the chunker's ack unchanged to the device that wrote the chunk.
        private fun handleAcknowledgement(
            device: BluetoothDevice,
            characteristic: BluetoothGattCharacteristic,
            ack: BleChunkedMessage.AckMessage,
        ) {
            this.sendChunkedMessage(device, characteristic, ack)
        }

        private fun handleProgress(
            current: Int,
            max: Int,
        ) {
            // Progress is only reported while a peer is locked in, so progress from unlocked
            // transfers is not reported.
            if (connectedDevice != null) {
                callbackScope.launch {
                    // no listener is registered, so there is nothing to notify
                }
            }
        }

        private fun describeUnknownMessage(): String {
            return "onCharacteristicWriteRequest: unknown message received"
        }

        private fun describeConnectionState(
            device: BluetoothDevice,
            status: Int,
            newState: Int
        ): String {
            return "onConnectionStateChange: $device (name=${device.name}), status=${
                GattCodes.statusName(status)
            }, state=${
                GattCodes.stateName(newState)
            }"
        }

        // The request is answered with GATT_FAILURE when the input is unusable or the sender is
        // not the locked-in device, and with GATT_SUCCESS once the chunk has been handed to the
        // chunker.
        override fun onCharacteristicWriteRequest(
            device: BluetoothDevice?,
            requestId: Int,
            characteristic: BluetoothGattCharacteristic?,
            preparedWrite: Boolean,
            responseNeeded: Boolean,
            offset: Int,
            value: ByteArray?
        ) {
            // A null gattServer means the receiver was stopped, so late writes are refused as well
            // as empty or incomplete ones. When device is null the failure reply still gets a null
            // device.
            if (value == null || value.isEmpty() || characteristic == null || device == null || gattServer == null) {
                logger.warning { describeUnknownMessage() }

                if (responseNeeded) {
                    gattServer?.sendResponse(
                        device,
                        requestId,
                        BluetoothGatt.GATT_FAILURE,
                        offset,
                        null
                    )
                }
                return
            }

            // BleDevice equality decides the device check below, so each write builds a fresh
            // wrapper and compares it by value.
            val bleDevice = BleDevice(context.applicationContext, device)

            val chunkedMessage =
                BleChunkedMessage.parse(value)
            logger.fine { describeChunkedMessage(chunkedMessage, device) }

            // only accept messages from the device that is currently connected
            if (connectedDevice != null && connectedDevice != bleDevice) {
                logger.warning { describeUnknownDevice(bleDevice) }
                if (responseNeeded) {
                    gattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset, null)
                }
                return
            }

            // The handlers are called from inside process, so any replies they queue are on
            // workerScope before the GATT response below is sent.
            messageProcessor.process(
                message = chunkedMessage,
                messageHandler = { message ->
                    this.handleIncomingMessage(
                        device, bleDevice, characteristic, chunkedMessage, message
                    )
                },
                ackHandler = { ackMessage ->

                    this.handleAcknowledgement(device, characteristic, ackMessage)
                },
                progressAction = { current, max ->
                    this.handleProgress(current, max)
                },

                )

            // The response only tells the writer the chunk was received; the outcome of processing
            // travels back separately as notifications.
            if (responseNeeded) {
                gattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null)
            }
        }

        // Runs on the Bluetooth binder thread, not on callbackScope.
        override fun onConnectionStateChange(device: BluetoothDevice?, status: Int, newState: Int) {
            if (device == null) {
                return
            }
            // Built from context, whereas onCharacteristicWriteRequest uses
            // context.applicationContext.
            val bleDevice  = BleDevice(context, device)
            logger.fine {
                describeConnectionState(
                    device, status, newState
                )
            }
            when {
                // A connected state with a non-success status matches neither branch, so the set
                // is left unchanged.
                status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED -> {
                    // this connection event was fine
                    connectedDevices.add(bleDevice)
                }

                newState != BluetoothProfile.STATE_CONNECTED -> {
                    // disconnect happened
                    connectedDevices.remove(bleDevice)
                }
            }
            // Every non-connected state ends here; the receiver is only stopped when the device
            // that left is the locked-in one, as compared by BleDevice equality.
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                // the current device went away, so stop receiving
                if (bleDevice == connectedDevice) {
                    callbackScope.launch {
                        // no listener is registered, so there is nothing to notify
                    }
                    // Closes the server and stops advertising, so later writes from other devices
                    // are refused until the receiver is set up again.
                    stopReceiver()
                }
                return
            }
        }
    }
}
