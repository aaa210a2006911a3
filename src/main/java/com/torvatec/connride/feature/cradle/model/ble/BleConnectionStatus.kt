/*
 * Models each stage of a cradle BLE link, from connecting through authentication to disconnecting,
 * as a sealed subclass carrying a readable description and the device involved. Only Disconnected,
 * Unauthenticated and Disconnecting accept a null device.
 */
package com.torvatec.connride.feature.cradle.model.ble

import android.bluetooth.BluetoothDevice

sealed class BleConnectionStatus(val description: String, val device: BluetoothDevice?) {
    class Disconnected(device: BluetoothDevice?): BleConnectionStatus("disconnected", device)
    class Connecting(device: BluetoothDevice): BleConnectionStatus("connecting", device)
    class Connected(device: BluetoothDevice): BleConnectionStatus("connected", device)
    class Unauthenticated(device: BluetoothDevice?): BleConnectionStatus("unauthenticated", device)
    class Authenticating(device: BluetoothDevice): BleConnectionStatus("authenticating", device)
    class Authenticated(device: BluetoothDevice): BleConnectionStatus("authenticated", device)
    class Disconnecting(device: BluetoothDevice?): BleConnectionStatus("disconnecting", device)
}
