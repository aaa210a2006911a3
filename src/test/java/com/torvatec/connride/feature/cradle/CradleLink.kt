package com.torvatec.connride.feature.cradle

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.os.Looper
import com.torvatec.connride.waitFor
import java.time.Duration
import java.util.UUID
import org.robolectric.Shadows.shadowOf

/**
 * The cradle's end of the BLE link that the app opens to [device], played through Robolectric's shadows: its service
 * with the characteristics the app looks for and its device info; [connect] tells the connection and answers the
 * authentication (the app turns the challenge's indications on, the cradle challenges it and takes its answer).
 */
class CradleLink(private val device: BluetoothDevice) {
    val gatt = run {
        waitFor("the cradle's link") { shadowOf(device).bluetoothGatts.isNotEmpty() }
        shadowOf(device).bluetoothGatts.last()
    }
    val link = shadowOf(gatt)
    private val service = BluetoothGattService(uuid("cade"), BluetoothGattService.SERVICE_TYPE_PRIMARY)

    private fun characteristic(short: String, properties: Int) =
        BluetoothGattCharacteristic(uuid(short), properties, BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE).also {
            it.addDescriptor(BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
            service.addCharacteristic(it)
            link.allowCharacteristicNotification(it)
        }

    /** The bike's LIN frames. */
    val lin = characteristic("cd0e", BluetoothGattCharacteristic.PROPERTY_NOTIFY)
    private val authentication: BluetoothGattCharacteristic

    init {
        // charging state, hardware 1.2, software 1.2.3, part number 1
        characteristic("cd1e", BluetoothGattCharacteristic.PROPERTY_READ).value = byteArrayOf(0, 12, 1, 2, 3, 1, 0, 0, 0, 0)
        characteristic("cd3e", BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        characteristic("cd2e", BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        authentication = characteristic("cdae", BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_INDICATE)
        characteristic("cdce", BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_READ)
        link.addDiscoverableService(service)
    }

    /** Tells the connection, runs [connected] (what else the phone sees of it), then answers the authentication. */
    fun connect(connected: () -> Unit = {}) {
        link.notifyConnection(device.address)
        connected()
        waitFor("the authentication indications on") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            authentication.getDescriptor(uuid("2902")).value?.contentEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) == true
        }
        send(authentication, byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8))
        waitFor("the answer written") { link.latestWrittenBytes?.size == 8 }
    }

    /** The cradle notifies [value] on [characteristic]. */
    fun send(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        characteristic.value = value
        link.gattCallback.onCharacteristicChanged(gatt, characteristic, value)
    }

    private fun uuid(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")
}
